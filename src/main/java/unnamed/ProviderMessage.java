package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

public final class ProviderMessage extends GeneratedMessageLite<ProviderMessage, rj0> implements MessageLiteOrBuilder {
    private static final ProviderMessage DEFAULT_INSTANCE;
    private wj0 providerInfo;

    static {
        ProviderMessage defaultInstance = new ProviderMessage();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(ProviderMessage.class, defaultInstance);
    }

    public static ProviderMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ProviderMessage parseFrom(zzyu bytes, ExtensionRegistryLite extensionRegistry) {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static void setProvider(ProviderMessage message, wj0 provider) {
        provider.getClass();
        message.providerInfo = provider;
    }

    public static rj0 newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }


    public final wj0 getProvider() {
        wj0 provider = this.providerInfo;
        return provider == null ? wj0.D() : provider;
    }

    @Override
    public final Object dynamicMethod(int i, Object obj, Object obj2) {
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 == 1) {
            return null;
        }
        if (i2 == 2) {
            Object[] objArr = {""};
            return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", objArr);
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
