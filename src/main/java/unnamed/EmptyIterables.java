/*
 * Hands out one shared iterable and one shared iterator, so callers need not allocate new ones.
 */
package unnamed;

import java.util.Iterator;

public final class EmptyIterables {
  public static final Iterator<Object> EMPTY_ITERATOR = new EmptyIterator();
  public static final Iterable<Object> EMPTY_ITERABLE = new EmptyIterable();

  public static <T> Iterable<T> emptyIterable() {
    // The unchecked cast lets this single instance serve every element type T.
    return (Iterable<T>) EMPTY_ITERABLE;
  }

  public static Iterator emptyIterator() {
    return EMPTY_ITERATOR;
  }
}
