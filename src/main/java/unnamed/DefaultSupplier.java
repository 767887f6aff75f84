package unnamed;

public final class DefaultSupplier implements Supplier {
    public static final DefaultSupplier INSTANCE = new DefaultSupplier();

    @Override
    public final Object get() {
        // Reads the flag so that FlagRegistry is initialized first.
        FlagHolder<Long> longFlagValue = FlagRegistry.longFlag;
        return fc1.d();
    }
}
