/*
 * Shared singleton supplier; get casts FlagSource.getValue() to int and returns it boxed as an
 * Integer.
 */
package unnamed;

public final class IntegerSupplier implements Supplier {
    public static final IntegerSupplier INSTANCE = new IntegerSupplier();

    @Override
    public final Object get() {
        FlagValue<Long> flagValue = Constants.longFlag;
        return (int) FlagSource.getValue();
    }
}
