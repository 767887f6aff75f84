// Stand-ins for Tink's AES-EAX protos as shaded in Firebase Auth, under the names its callers use:
// the key AesEaxKey (hi0, built by gi0), the key format ki0 (KmsEnvelopeKeyFormat, by its callers'
// name), the params AesParams, the template KeyTemplate and the template maker ve0.
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

public class AesEaxKey extends GeneratedMessageLite<AesEaxKey, gi0> implements KeyProto {
    private static final AesEaxKey DEFAULT_INSTANCE = new AesEaxKey();
    int version;
    AesParams params;
    zzyu keyValue = zzyu.zzb;

    public static AesEaxKey parseFrom(zzyu data, ExtensionRegistryLite registry) {
        return parseFrom(DEFAULT_INSTANCE, data, null);
    }

    public int getVersion() {
        return version;
    }

    public zzyu getKeyValue() {
        return keyValue;
    }

    public AesParams getParams() {
        return params == null ? new AesParams() : params;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        return method == 4 ? new AesEaxKey() : null;
    }
}

final class hi0 extends AesEaxKey {
    static gi0 A() {
        return new gi0();
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        return method == 4 ? new hi0() : method == 5 ? new gi0() : null;
    }
}

final class gi0 extends GeneratedMessageLite.Builder<hi0, gi0> {
    gi0() {
        super(new hi0());
    }

    gi0 h(zzyu keyValue) {
        instance.keyValue = keyValue;
        return this;
    }

    gi0 i(AesParams params) {
        instance.params = params;
        return this;
    }

    gi0 k(int version) {
        instance.version = version;
        return this;
    }
}

class ki0 extends GeneratedMessageLite<ki0, Object> {
    private static final ki0 DEFAULT_INSTANCE = new ki0();
    int keySize;
    AesParams params;

    static ki0 C(zzyu data, ExtensionRegistryLite registry) {
        return parseFrom(DEFAULT_INSTANCE, data, registry);
    }

    /** Key size in bytes. */
    int z() {
        return keySize;
    }

    AesParams D() {
        return params == null ? new AesParams() : params;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        return method == 4 ? new ki0() : null;
    }
}

final class KmsEnvelopeKeyFormat extends ki0 {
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

    /** The IV size, under its shaded name. */
    int z() {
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

final class KeyTemplate extends jd0<KmsEnvelopeKeyFormat> {
    KeyTemplate(KmsEnvelopeKeyFormat format, int outputPrefix) {
        super(format, outputPrefix);
    }
}

final class ve0 {
    private ve0() {
    }

    static jd0<ki0> j(int keySize, int ivSize, int outputPrefix) {
        KmsEnvelopeKeyFormat format = KmsEnvelopeKeyFormat.newBuilder().setLevel(keySize)
                .setSource(AesParams.newBuilder().setIvSize(ivSize).build()).build();
        return new jd0<>(format, outputPrefix);
    }
}
