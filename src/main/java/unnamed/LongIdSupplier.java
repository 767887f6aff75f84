package unnamed;

/**
 * Supplies the value of {@link FlagValues#getLongId()}.
 */
public final class LongIdSupplier implements Supplier {

    public static final LongIdSupplier INSTANCE = new LongIdSupplier();

    @Override
    public final Object get() {
        // reading the field initialises the registry class
        FlagHolder<Long> flag = FlagRegistry.longFlag;
        return FlagValues.getLongId();
    }
}
