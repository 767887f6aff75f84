/*
 * Returns FlagSource.value() narrowed to int and boxed, through one shared instance.
 */
package unnamed;

public final class IntSupplier implements Supplier {
  public static final IntSupplier INSTANCE = new IntSupplier();

  @Override
  public final Object get() {
    FlagValue<Long> flagValue = Flags.s_timeout;
    return (int) FlagSource.value();
  }
}
