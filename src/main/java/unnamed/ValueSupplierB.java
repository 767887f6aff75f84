package unnamed;

/**
 * Shared stateless instance. get delegates to SecondaryValueSource.readValue on each call.
 */
public final class ValueSupplierB implements Supplier {
    public static final ValueSupplierB INSTANCE = new ValueSupplierB();

    @Override
    public final Object get() {
        // Touches the flag registry before reading the value.
        Flag<Long> flag = Flags.longFlag;
        return SecondaryValueSource.readValue();
    }
}
