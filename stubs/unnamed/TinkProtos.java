// Stand-ins for Tink protos as shaded in Firebase Auth, under the names their callers use: the
// AES-GCM key qi0 (built by pi0) and key format AesGcmKeyFormat with its template maker
// AesGcmKeyManager, the key yh0 with its params ei0, the AES-GCM-SIV key under the name AesGcmKey,
// the key formats KeyFormatMessage and ConfigMessage with their params, and the sub-messages that
// are read only as defaults.
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

final class qi0 extends GeneratedMessageLite<qi0, pi0> {
    int version;
    zzyu keyValue = zzyu.zzb;

    static pi0 newBuilder() {
        return new pi0();
    }

    int getVersion() {
        return version;
    }

    zzyu getKeyValue() {
        return keyValue;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Only two method numbers get an answer here, a new message or a new builder, and every
        // other one gives null; protobuf-lite generated code also answers with its default
        // instance, parser and message info, and throws for methods it does not handle.
        return method == 4 ? new qi0() : method == 5 ? new pi0() : null;
    }
}

final class pi0 extends GeneratedMessageLite.Builder<qi0, pi0> {
    pi0() {
        super(new qi0());
    }

    pi0 setKeyValue(zzyu keyValue) {
        instance.keyValue = keyValue;
        return this;
    }

    pi0 setVersion(int version) {
        instance.version = version;
        return this;
    }
}

final class AesGcmKeyFormat extends GeneratedMessageLite<AesGcmKeyFormat, MessageBuilder2> {
    private static final AesGcmKeyFormat DEFAULT_INSTANCE = new AesGcmKeyFormat();
    int keySize;

    static AesGcmKeyFormat getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static AesGcmKeyFormat parseFrom(zzyu data, ExtensionRegistryLite registry) {
        return parseFrom(DEFAULT_INSTANCE, data, registry);
    }

    static void setKeySize(AesGcmKeyFormat format, int keySize) {
        format.keySize = keySize;
    }

    int getKeySize() {
        return keySize;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        return method == 4 ? new AesGcmKeyFormat() : method == 5 ? new MessageBuilder2() : null;
    }
}

final class AesGcmKeyManager {
    private AesGcmKeyManager() {
    }

    static KeyFormat<AesGcmKeyFormat> createKeyFormat(int keySize, int outputPrefix) {
        return new KeyFormat<>(new MessageBuilder2().setValue(keySize).build(), outputPrefix);
    }
}

final class yh0 extends GeneratedMessageLite<yh0, AesGcmKeyBuilder> {
    private static final yh0 DEFAULT_INSTANCE = new yh0();
    int version;
    ei0 params;
    zzyu keyValue = zzyu.zzb;

    static yh0 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static void setVersion(yh0 key, int version) {
        key.version = version;
    }

    static void setParams(yh0 key, ei0 params) {
        key.params = params;
    }

    static void setKeyValue(yh0 key, zzyu keyValue) {
        key.keyValue = keyValue;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        return method == 4 ? new yh0() : method == 5 ? new AesGcmKeyBuilder() : null;
    }
}

final class ei0 {
}

final class AesGcmKey extends GeneratedMessageLite<AesGcmKey, AesEaxKeyBuilder> {
    private static final AesGcmKey DEFAULT_INSTANCE = new AesGcmKey();
    int version;
    zzyu value = zzyu.zzb;

    static AesGcmKey getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static void setValue(AesGcmKey key, zzyu value) {
        key.value = value;
    }

    static void setVersion(AesGcmKey key, int version) {
        key.version = version;
    }

    zzyu getValue() {
        return value;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        return method == 4 ? new AesGcmKey() : method == 5 ? new AesEaxKeyBuilder() : null;
    }
}

final class KeyFormatMessage extends GeneratedMessageLite<KeyFormatMessage, ConfigBuilder> {
    private static final KeyFormatMessage DEFAULT_INSTANCE = new KeyFormatMessage();
    int level;
    KeyParams source;

    static KeyFormatMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static void setLevel(KeyFormatMessage format, int level) {
        format.level = level;
    }

    static void setSource(KeyFormatMessage format, KeyParams source) {
        format.source = source;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        return method == 4 ? new KeyFormatMessage() : method == 5 ? new ConfigBuilder() : null;
    }
}

final class KeyParams {
}

final class ConfigMessage extends GeneratedMessageLite<ConfigMessage, MessageBuilder> {
    private static final ConfigMessage DEFAULT_INSTANCE = new ConfigMessage();
    int mode;
    MessageParams params;

    static ConfigMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static void setMode(ConfigMessage message, int mode) {
        message.mode = mode;
    }

    static void setParams(ConfigMessage message, MessageParams params) {
        message.params = params;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        return method == 4 ? new ConfigMessage() : method == 5 ? new MessageBuilder() : null;
    }
}

final class MessageParams {
}

final class KeyData extends GeneratedMessageLite<KeyData, Object> {
    private static final KeyData DEFAULT_INSTANCE = new KeyData();

    static KeyData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Answers only with a new message and gives null for everything else, whereas a generated
        // protobuf-lite message would also return its builder, default instance and parser.
        return method == 4 ? new KeyData() : null;
    }
}

final class ParamsMessage extends GeneratedMessageLite<ParamsMessage, Object> {
    private static final ParamsMessage DEFAULT_INSTANCE = new ParamsMessage();

    static ParamsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        return method == 4 ? new ParamsMessage() : null;
    }
}

final class ProviderInfo extends GeneratedMessageLite<ProviderInfo, Object> {
    private static final ProviderInfo DEFAULT_INSTANCE = new ProviderInfo();

    static ProviderInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        return method == 4 ? new ProviderInfo() : null;
    }
}

final class KeyTemplateMessage extends GeneratedMessageLite<KeyTemplateMessage, Object> {
    private static final KeyTemplateMessage DEFAULT_INSTANCE = new KeyTemplateMessage();

    static KeyTemplateMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        return method == 4 ? new KeyTemplateMessage() : null;
    }
}
