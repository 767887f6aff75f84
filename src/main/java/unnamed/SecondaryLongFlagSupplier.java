package unnamed;

public final class SecondaryLongFlagSupplier implements Supplier {
    public static final SecondaryLongFlagSupplier INSTANCE;

    static {
        INSTANCE = new SecondaryLongFlagSupplier();
    }

    @Override
    public final Object get() {
        // reads the flag constant before resolving the default
        FlagValue<Long> flag = Constants.LONG_FLAG;
        return FlagDefaults.secondaryLong();
    }
}
