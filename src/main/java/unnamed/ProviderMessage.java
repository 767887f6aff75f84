package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

public final class ProviderMessage extends by0<ProviderMessage, rj0> implements gb0 {
    private static final ProviderMessage DEFAULT_INSTANCE;
    private wj0 providerInfo;

    static {
        ProviderMessage defaultInstance = new ProviderMessage();
        DEFAULT_INSTANCE = defaultInstance;
        by0.g(ProviderMessage.class, defaultInstance);
    }

    public static ProviderMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ProviderMessage parseFrom(zzyu bytes, qx0 extensionRegistry) {
        return by0.q(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static void setProvider(ProviderMessage message, wj0 provider) {
        provider.getClass();
        message.providerInfo = provider;
    }

    public static rj0 newBuilder() {
        return (rj0) DEFAULT_INSTANCE.l();
    }


    public final wj0 getProvider() {
        wj0 provider = this.providerInfo;
        return provider == null ? wj0.D() : provider;
    }

    @Override
    public final Object k(int i, Object obj, Object obj2) {
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 == 1) {
            return null;
        }
        if (i2 == 2) {
            Object[] objArr = {""};
            return by0.f(DEFAULT_INSTANCE, "", objArr);
        } else if (i2 == 3) {
            return new ProviderMessage();
        } else {
            if (i2 == 4) {
                return new rj0(null);
            }
            if (i2 == 5) {
                return DEFAULT_INSTANCE;
            }
            return null;
        }
    }
}
