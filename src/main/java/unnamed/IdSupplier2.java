package unnamed;

public final class IdSupplier2 implements kh1 {
    public static final IdSupplier2 INSTANCE = new IdSupplier2();

    @Override
    public final Object zza() {
        // Reads the flag so that oh1 is initialized first.
        nh1<Long> longFlagValue = oh1.b;
        return xc1.b();
    }
}
