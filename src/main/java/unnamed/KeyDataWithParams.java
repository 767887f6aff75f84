package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

public final class uh0 extends by0<uh0, th0> implements gb0 {
    private static final uh0 DEFAULT_INSTANCE;
    private bi0 zze;
    private ok0 zzf;

    static {
        uh0 defaultInstance = new uh0();
        DEFAULT_INSTANCE = defaultInstance;
        by0.g(uh0.class, defaultInstance);
    }

    public static uh0 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static uh0 parseFrom(zzyu data, qx0 extensionRegistry) {
        return (uh0) by0.q(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static void setKeyData(uh0 message, bi0 data) {
        data.getClass();
        message.zze = data;
    }

    public static void setParams(uh0 message, ok0 params) {
        params.getClass();
        message.zzf = params;
    }

    public static th0 newBuilder() {
        return (th0) DEFAULT_INSTANCE.l();
    }

    public final bi0 getKeyData() {
        bi0 zze = this.zze;
        return zze == null ? bi0.C() : zze;
    }

    public final ok0 getParams() {
        ok0 zzf = this.zzf;
        return zzf == null ? ok0.C() : zzf;
    }

    @Override
    public final Object k(int method, Object o, Object o2) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", ""};
                return by0.f(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new uh0();
            case 4:
                return new th0(null);
            case 5:
                return DEFAULT_INSTANCE;
        }
        return null;
    }
}
