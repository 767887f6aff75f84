package unnamed;

public final class LongFlagSupplier implements Supplier {
    public static final LongFlagSupplier INSTANCE;

    static {
        INSTANCE = new LongFlagSupplier();
    }

    @Override
    public final Object get() {
        // reads the flag constant before resolving the default
        FlagValue<Long> flag = Constants.LONG_FLAG;
        return FlagDefaults.primaryLong();
    }
}
