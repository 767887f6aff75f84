/*
 * Holds a protobuf-lite message with one ProviderInfo field and a shared default instance,
 * registered when the class loads. Parsing, builders and reflection-style operations all start
 * from that default instance through dynamicMethod.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

public final class ProviderMessage extends GeneratedMessageLite<ProviderMessage, ProviderMessageBuilder> implements MessageLiteOrBuilder {
    private static final ProviderMessage DEFAULT_INSTANCE;
    private ProviderInfo providerInfo;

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

    public static void setProvider(ProviderMessage message, ProviderInfo provider) {
        // getClass() throws NullPointerException for a null provider before the field is set.
        provider.getClass();
        message.providerInfo = provider;
    }

    public static ProviderMessageBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }


    public final ProviderInfo getProvider() {
        // An unset field reads as the ProviderInfo default instance, never null.
        return providerInfo == null ? ProviderInfo.getDefaultInstance() : providerInfo;
    }

    @Override
    public final Object dynamicMethod(int i, Object obj, Object obj2) {
        // The shifted code picks the operation: 1 returns byte 1, 2 returns null, 3 builds message
        // info, 4 a new message, 5 a builder, 6 the default instance, and anything else returns
        // null.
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
                return new ProviderMessageBuilder(null);
            }
            if (i2 == 5) {
                return DEFAULT_INSTANCE;
            }
            return null;
        }
    }
}
