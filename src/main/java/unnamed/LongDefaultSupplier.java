package unnamed;

public final class LongDefaultSupplier implements kh1 {
    public static final LongDefaultSupplier INSTANCE = new LongDefaultSupplier();

    @Override
    public final Object zza() {
        // Reads the flag so that oh1 is initialized first.
        nh1<Long> longFlagValue = oh1.b;
        return ea1.v();
    }
}
