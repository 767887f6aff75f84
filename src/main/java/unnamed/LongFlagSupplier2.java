package unnamed;

/**
 * Supplies the value of {@link FlagValues#getLongFlag2()}.
 */
public final class LongFlagSupplier2 implements Supplier {

    public static final LongFlagSupplier2 INSTANCE = new LongFlagSupplier2();

    @Override
    public final Object get() {
        // reading the field initialises the registry class
        FlagHolder<Long> flag = FlagRegistry.longFlag;
        return FlagValues.getLongFlag2();
    }
}
