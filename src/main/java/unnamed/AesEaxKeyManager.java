/*
 * Manages AesEaxKey keys: parseKey reads serialized bytes into an AesEaxKey, validateKey checks
 * it, keyFactory returns an AesEaxKeyFactory typed on KmsEnvelopeKeyFormat and AesEaxKey, and the
 * constructor hands the base class an AesEaxPrimitiveWrapper built for ByteCipher. Keys report
 * symmetric material under the AesEaxKey type URL, and createKeyTemplate builds a matching format
 * without needing an instance.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzid;
import com.google.android.gms.internal.firebase_auth_api.zzyu;

import java.security.GeneralSecurityException;

public final class AesEaxKeyManager extends KeyManagerBase {
    public AesEaxKeyManager() {
        super(AesEaxKey.class, new AesEaxPrimitiveWrapper(ByteCipher.class));
    }

    /**
     * Puts the IV size in an AesParams nested inside the format and the key size in its level, so
     * (32, 16, p) gives level 32, IV size 16 and output prefix p.
     */
    public static KeyTemplate createKeyTemplate(int aesKeySize, int ivSize, int outputPrefix) {
        KmsEnvelopeKeyFormat.Builder format = KmsEnvelopeKeyFormat.newBuilder();
        format.setLevel(aesKeySize);
        AesParams.Builder params = AesParams.newBuilder();
        params.setIvSize(ivSize);
        format.setSource((AesParams) params.build());
        KmsEnvelopeKeyFormat kmsEnvelopeKeyFormat = (KmsEnvelopeKeyFormat) format.build();
        return new KeyTemplate(kmsEnvelopeKeyFormat, outputPrefix);
    }

    @Override
    public final KeyTypeManager<KmsEnvelopeKeyFormat, AesEaxKey> keyFactory() {
        return new AesEaxKeyFactory(this, KmsEnvelopeKeyFormat.class);
    }

    @Override
    public final zzid keyMaterialType() {
        return zzid.SYMMETRIC;
    }

    @Override
    public final KeyProto parseKey(zzyu serialized) {
        return AesEaxKey.parseFrom(serialized, ExtensionRegistryLite.getGeneratedRegistry());
    }

    @Override
    public final String getTypeUrl() {
        return "type.googleapis.com/google.crypto.tink.AesEaxKey";
    }

    @Override
    public final void validateKey(KeyProto keyProto) throws GeneralSecurityException {
        AesEaxKey aesEaxKey = (AesEaxKey) keyProto;
        // The version must be 0, and the key value's length goes through
        // Validators.validateKeySize before the IV is checked.
        Validators.validateVersion(aesEaxKey.getVersion(), 0);
        Validators.validateKeySize(aesEaxKey.getKeyValue().zzd());
        // Any IV size other than 12 or 16 bytes, such as 8 or 24, is rejected after the version
        // and key checks pass.
        if (aesEaxKey.getParams().getIvSize() != 12 && aesEaxKey.getParams().getIvSize() != 16) {
            throw new GeneralSecurityException("invalid IV size; acceptable values have 12 or 16 bytes");
        }
    }
}
