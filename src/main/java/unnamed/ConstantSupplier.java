/*
 * Shared singleton supplier whose get returns the TimeSource.now() value at the moment of each
 * call.
 */
package unnamed;

public final class ConstantSupplier implements Supplier {
    public static final ConstantSupplier INSTANCE = new ConstantSupplier();

    @Override
    public final Object get() {
        FlagValue<Long> unused = Constants.longFlag;
        return TimeSource.now();
    }
}
