package unnamed;

/**
 * Shared stateless instance. get delegates to PrimaryValueSource.readValue on each call.
 */
public final class ValueSupplierA implements Supplier {
    public static final ValueSupplierA INSTANCE = new ValueSupplierA();

    @Override
    public final Object get() {
        // Touches the flag registry before reading the value.
        Flag<Long> flag = Flags.longFlag;
        return PrimaryValueSource.readValue();
    }
}
