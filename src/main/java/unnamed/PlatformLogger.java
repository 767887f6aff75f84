package unnamed;

import android.os.Looper;

import java.util.logging.Level;

/**
 * Abstraction to log in a platform independent way.
 */
public interface PlatformLogger {

    /** Log a simple message. */
    void log(Level level, String msg);

    /** Log a message with an exception. */
    void logWithThrowable(Level level, String msg, Throwable throwable);

    /**
     * Creates the Android logger when it is available and a main looper exists,
     * otherwise the console logger.
     */
    public static class PlatformLoggerFactory {

        public static PlatformLogger createDefault() {
            return !AndroidPlatformLogger.isAvailable() || getMainLooper() == null 
                ? new ConsolePlatformLogger() 
                : new AndroidPlatformLogger("EventBus");
        }

        public static Object getMainLooper() {
            try {
                return Looper.getMainLooper();
            } catch (RuntimeException e) {
                // Not a functional Android runtime
                return null;
            }
        }

    }

    /** Messages are logged via System.out. */
    public static class ConsolePlatformLogger implements PlatformLogger {

        @Override
        public void log(Level level, String msg) {
            System.out.println("[" + level + "] " + msg);
        }

        @Override
        public void logWithThrowable(Level level, String msg, Throwable throwable) {
            System.out.println("[" + level + "] " + msg);
            throwable.printStackTrace(System.out);
        }

    }

}
