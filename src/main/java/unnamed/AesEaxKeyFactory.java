/*
 * Builds and checks AES-EAX key formats and creates keys from them, for use by a key manager.
 * parseKeyFormat turns serialized bytes into an AesEaxKeyFormat. createKey turns a format into a
 * new key, and validateKeyFormat checks a format's sizes. keyFormats offers four fixed named
 * templates.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AesEaxKeyFactory extends KeyFactory {

    public AesEaxKeyFactory(AesEaxKeyManager keyManager, Class keyFormatClass) {
        super(keyFormatClass);
    }

    @Override
    public final MessageLite parseKeyFormat(zzyu byteString) {
        return AesEaxKeyFormat.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
    }

    @Override
    public final Object createKey(MessageLite message) {
        // The cast fails with ClassCastException for any other message type. The new key gets
        // getKeySize() random bytes from Random.randBytes, wrapped by zzyu.zzn, plus the format's
        // params copied as they are and version 0.
        AesEaxKeyFormat keyFormat = (AesEaxKeyFormat) message;
        AesEaxKey.Builder builder = AesEaxKey.newBuilder();
        builder.setKeyValue(zzyu.zzn(Random.randBytes(keyFormat.getKeySize())));
        builder.setParams(keyFormat.getParams());
        builder.setVersion(0);
        return builder.build();
    }

    @Override
    public final Map<String, KeyFormat<AesEaxKeyFormat>> keyFormats() {
        // Each _RAW entry differs from its partner only in the third argument, 3 instead of 1.
        // Every template passes 16 as the second argument, one of the two IV sizes that
        // validateKeyFormat accepts.
        Map<String, KeyFormat<AesEaxKeyFormat>> res = new HashMap<>();
        res.put("AES128_EAX", AesEaxKeyFormats.createKeyFormat(16, 16, 1));
        res.put("AES128_EAX_RAW", AesEaxKeyFormats.createKeyFormat(16, 16, 3));
        res.put("AES256_EAX", AesEaxKeyFormats.createKeyFormat(32, 16, 1));
        res.put("AES256_EAX_RAW", AesEaxKeyFormats.createKeyFormat(32, 16, 3));
        // The returned map is read-only, so callers cannot add or replace templates.
        return Collections.unmodifiableMap(res);
    }

    @Override
    public final void validateKeyFormat(MessageLite message) {
        // Any Throwable goes through rethrowUnchecked, so a GeneralSecurityException leaves this
        // method even though it declares none. A ClassCastException is rethrown unchanged.
        try {
            AesEaxKeyFormat keyFormat = (AesEaxKeyFormat) message;
            Validators.validateAesKeySize(keyFormat.getKeySize());
            // Only 12 or 16 pass; for example, an IV size of 8 throws here.
            if (keyFormat.getParams().getIvSize() != 12 && keyFormat.getParams().getIvSize() != 16) {
                throw new GeneralSecurityException("invalid IV size; acceptable values have 12 or 16 bytes");
            }
        } catch (Throwable thrown) {
            // The throw keyword is only there for the compiler, since rethrowUnchecked never
            // returns normally.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
