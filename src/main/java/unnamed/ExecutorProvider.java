/*
 * Declares one factory method that returns an ExecutorService for a given int argument.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

public interface ExecutorProvider {
   ExecutorService newExecutorService(int length);
}
