package unnamed;

public final class LongDefaultSupplier implements Supplier {
    public static final LongDefaultSupplier INSTANCE = new LongDefaultSupplier();

    @Override
    public final Object get() {
        // Reads the flag so that FlagRegistry is initialized first.
        FlagHolder<Long> longFlagValue = FlagRegistry.longFlag;
        return ea1.v();
    }
}
