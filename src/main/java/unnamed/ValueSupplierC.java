package unnamed;

/**
 * Shared stateless instance. get delegates to TertiaryValueSource.readValue on each call.
 */
public final class ValueSupplierC implements Supplier {
    public static final ValueSupplierC INSTANCE = new ValueSupplierC();

    @Override
    public final Object get() {
        // Touches the flag registry before reading the value.
        Flag<Long> flag = Flags.longFlag;
        return TertiaryValueSource.readValue();
    }
}
