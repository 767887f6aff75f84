/*
 * Supplies one lazily cached FlagValues object through a static singleton; isEnabled reads a
 * boolean from it by calling zza on that object.
 */
package unnamed;

public final class FlagSupplier implements ValueSupplier<FlagValues> {
  public static final FlagSupplier INSTANCE = new FlagSupplier();

  public final ValueSupplier<FlagValues> supplier;

  public FlagSupplier() {
    ValueSupplier<FlagValues> delegate = Suppliers.ofInstance(new FlagValuesImpl());
    // memoize caches the delegate's result, so every zza call returns the same FlagValuesImpl
    // created in this constructor.
    this.supplier = Suppliers.memoize(delegate);
  }

  public static boolean isEnabled() {
    return INSTANCE.zza().zza();
  }

  @Override
  public final FlagValues zza() {
    return supplier.zza();
  }
}
