package unnamed;

public final class IntFlagSupplier implements Supplier {
    public static final IntFlagSupplier INSTANCE;

    static {
        INSTANCE = new IntFlagSupplier();
    }

    @Override
    public final Object get() {
        // reads the flag constant before resolving the default
        FlagValue<Long> flag = Constants.LONG_FLAG;
        return (int) FlagDefaults.countValue();
    }
}
