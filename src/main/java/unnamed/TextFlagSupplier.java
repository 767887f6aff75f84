package unnamed;

public final class TextFlagSupplier implements Supplier {
    public static final TextFlagSupplier INSTANCE;

    static {
        INSTANCE = new TextFlagSupplier();
    }

    @Override
    public final Object get() {
        // reads the flag constant before resolving the default
        FlagValue<Long> flag = Constants.LONG_FLAG;
        return FlagDefaults.textValue();
    }
}
