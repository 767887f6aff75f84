package unnamed;

public final class DefaultSupplier implements kh1 {
    public static final DefaultSupplier INSTANCE = new DefaultSupplier();

    @Override
    public final Object zza() {
        // Reads the flag so that oh1 is initialized first.
        nh1<Long> longFlagValue = oh1.b;
        return fc1.d();
    }
}
