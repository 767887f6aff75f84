/*
 * Abstract generic base whose only state is a public Delegate field.
 */
package unnamed;

public abstract class ValueHolder<T> {
  public Delegate delegate;
}
