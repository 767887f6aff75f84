package unnamed;

/**
 * Supplies the value of {@link DefaultFlagValues#getDefaultValue()}.
 */
public final class DefaultValueSupplier implements Supplier {

    public static final DefaultValueSupplier INSTANCE = new DefaultValueSupplier();

    @Override
    public final Object get() {
        // reading the field initialises the registry class
        FlagHolder<Long> flag = FlagRegistry.longFlag;
        return DefaultFlagValues.getDefaultValue();
    }
}
