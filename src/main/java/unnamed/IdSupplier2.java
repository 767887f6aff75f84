package unnamed;

public final class IdSupplier2 implements Supplier {
    public static final IdSupplier2 INSTANCE = new IdSupplier2();

    @Override
    public final Object get() {
        // Reads the flag so that FlagRegistry is initialized first.
        FlagHolder<Long> longFlagValue = FlagRegistry.longFlag;
        return xc1.b();
    }
}
