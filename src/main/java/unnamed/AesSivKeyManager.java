/*
 * Manages AES-SIV keys for deterministic AEAD. It ties AesSivKey to its primitive factory and a
 * new AesSivKeyFactory, parses serialized keys, and reports a fixed type URL and symmetric key
 * material. validateKey accepts only version 0 and a 64-value zzd() size.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzid;
import com.google.android.gms.internal.firebase_auth_api.zzyu;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

public final class AesSivKeyManager extends KeyManager {
    public AesSivKeyManager() {
        super(AesSivKey.class, new AesSivPrimitiveFactory(DeterministicAead.class));
    }

    @Override
    public final KeyFactory<AesSivKeyFormat, AesSivKey> keyFactory() {
        // Each call returns a new factory rather than a shared one.
        return new AesSivKeyFactory(this, AesSivKeyFormat.class);
    }

    @Override
    public final zzid keyMaterialType() {
        return zzid.SYMMETRIC;
    }

    @Override
    public final MessageLite parseKey(zzyu byteString) {
        return AesSivKey.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
    }

    @Override
    public final String getKeyType() {
        return "type.googleapis.com/google.crypto.tink.AesSivKey";
    }

    @Override
    public final void validateKey(MessageLite message) throws GeneralSecurityException {
        // A message of any other type fails here with ClassCastException.
        AesSivKey key = (AesSivKey) message;
        Validators.validateVersion(key.getVersion(), 0);
        // Any size but 64 is rejected; for example, 32 throws "invalid key size: 32. Valid keys
        // must have 64 bytes."
        if (key.getKeyValue().zzd() != 64) {
            int keySize = key.getKeyValue().zzd();
            // 61 is only the starting capacity, and the builder grows if the message is longer.
            StringBuilder sb = new StringBuilder(61);
            sb.append("invalid key size: ");
            sb.append(keySize);
            sb.append(". Valid keys must have 64 bytes.");
            throw new InvalidKeyException(sb.toString());
        }
    }
}
