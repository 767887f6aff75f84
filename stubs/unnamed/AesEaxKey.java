// Stand-ins for Tink's AES-EAX protos as shaded in Firebase Auth, under the names its callers use:
// the key AesEaxKey with its Builder, the key format AesEaxKeyFormat (KmsEnvelopeKeyFormat, by its
// callers' name), the params AesParams, the template KeyTemplate and the template maker
// AesEaxKeyFormats.
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

public class AesEaxKey extends GeneratedMessageLite<AesEaxKey, AesEaxKey.Builder> implements KeyProto {
    private static final AesEaxKey DEFAULT_INSTANCE = new AesEaxKey();
    int version;
    AesParams params;
    zzyu keyValue = zzyu.zzb;

    public static AesEaxKey parseFrom(zzyu data, ExtensionRegistryLite registry) {
        // The registry argument is dropped and null is passed on, whereas protobuf's generated
        // parseFrom hands the caller's registry to the parser.
        return parseFrom(DEFAULT_INSTANCE, data, null);
    }

    public int getVersion() {
        return version;
    }

    public zzyu getKeyValue() {
        return keyValue;
    }

    public AesParams getParams() {
        // Protobuf's generated getter returns the shared default instance when params is unset,
        // whereas this stub builds a new AesParams on each call, so two calls never return the
        // same object.
        return params == null ? new AesParams() : params;
    }

    static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        return method == 4 ? new AesEaxKey() : method == 5 ? new Builder() : null;
    }

    static final class Builder extends GeneratedMessageLite.Builder<AesEaxKey, Builder> {
        Builder() {
            super(new AesEaxKey());
        }

        Builder setKeyValue(zzyu keyValue) {
            instance.keyValue = keyValue;
            return this;
        }

        Builder setParams(AesParams params) {
            instance.params = params;
            return this;
        }

        Builder setVersion(int version) {
            instance.version = version;
            return this;
        }
    }
}

class AesEaxKeyFormat extends GeneratedMessageLite<AesEaxKeyFormat, Object> {
    private static final AesEaxKeyFormat DEFAULT_INSTANCE = new AesEaxKeyFormat();
    int keySize;
    AesParams params;

    static AesEaxKeyFormat parseFrom(zzyu data, ExtensionRegistryLite registry) {
        return parseFrom(DEFAULT_INSTANCE, data, registry);
    }

    /** Key size in bytes. */
    int getKeySize() {
        return keySize;
    }

    AesParams getParams() {
        return params == null ? new AesParams() : params;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        return method == 4 ? new AesEaxKeyFormat() : null;
    }
}

final class KmsEnvelopeKeyFormat extends AesEaxKeyFormat {
    static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        return method == 4 ? new KmsEnvelopeKeyFormat() : null;
    }

    static final class Builder {
        private final KmsEnvelopeKeyFormat format = new KmsEnvelopeKeyFormat();

        Builder setLevel(int keySize) {
            format.keySize = keySize;
            return this;
        }

        Builder setSource(AesParams params) {
            format.params = params;
            return this;
        }

        KmsEnvelopeKeyFormat build() {
            return format;
        }
    }
}

final class AesParams extends GeneratedMessageLite<AesParams, Object> {
    int ivSize;

    static Builder newBuilder() {
        return new Builder();
    }

    int getIvSize() {
        return ivSize;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        return method == 4 ? new AesParams() : null;
    }

    static final class Builder {
        private final AesParams params = new AesParams();

        Builder setIvSize(int ivSize) {
            params.ivSize = ivSize;
            return this;
        }

        AesParams build() {
            return params;
        }
    }
}

final class KeyTemplate extends KeyFormat<KmsEnvelopeKeyFormat> {
    KeyTemplate(KmsEnvelopeKeyFormat format, int outputPrefix) {
        super(format, outputPrefix);
    }
}

final class AesEaxKeyFormats {
    private AesEaxKeyFormats() {
    }

    static KeyFormat<AesEaxKeyFormat> createKeyFormat(int keySize, int ivSize, int outputPrefix) {
        KmsEnvelopeKeyFormat format = KmsEnvelopeKeyFormat.newBuilder().setLevel(keySize)
                .setSource(AesParams.newBuilder().setIvSize(ivSize).build()).build();
        return new KeyFormat<>(format, outputPrefix);
    }
}
