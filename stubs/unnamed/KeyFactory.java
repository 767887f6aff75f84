// Stand-ins for Tink's key-manager machinery as shaded in Firebase Auth, under the names its callers
// use: KeyTypeManager and its KeyFactory, the key type managers KeyManager and KeyManagerBase, the
// AES-EAX primitive factory, key templates (KeyFormat, KeyFormatTemplate), the primitive factory base
// Converter, Random and Validators.
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzid;
import com.google.android.gms.internal.firebase_auth_api.zzyu;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Map;

abstract class KeyTypeManager<F, K> {
}

public abstract class KeyFactory<F extends MessageLite, K> extends KeyTypeManager<F, K> {
    final Class<F> keyFormatClass;

    KeyFactory(Class<F> keyFormatClass) {
        this.keyFormatClass = keyFormatClass;
    }

    abstract F parseKeyFormat(zzyu data);

    abstract K createKey(F format);

    Map<String, KeyFormat<F>> keyFormats() {
        return Collections.emptyMap();
    }

    abstract void validateKeyFormat(F format);
}

abstract class KeyManager<K extends MessageLite> {
    final Class<K> keyClass;
    final AesSivPrimitiveFactory primitiveFactory;

    KeyManager(Class<K> keyClass, AesSivPrimitiveFactory primitiveFactory) {
        this.keyClass = keyClass;
        this.primitiveFactory = primitiveFactory;
    }

    abstract KeyFactory<?, K> keyFactory();

    abstract zzid keyMaterialType();

    abstract K parseKey(zzyu data);

    abstract String getKeyType();

    abstract void validateKey(K key) throws GeneralSecurityException;
}

abstract class KeyManagerBase {
    final Class<?> keyClass;
    final AesEaxPrimitiveWrapper primitiveFactory;

    KeyManagerBase(Class<?> keyClass, AesEaxPrimitiveWrapper primitiveFactory) {
        this.keyClass = keyClass;
        this.primitiveFactory = primitiveFactory;
    }

    abstract KeyTypeManager<?, ?> keyFactory();

    abstract zzid keyMaterialType();

    abstract KeyProto parseKey(zzyu data);

    abstract String getTypeUrl();

    abstract void validateKey(KeyProto key) throws GeneralSecurityException;
}

final class AesEaxPrimitiveWrapper {
    final Class<?> primitiveClass;

    AesEaxPrimitiveWrapper(Class<?> primitiveClass) {
        this.primitiveClass = primitiveClass;
    }
}

class KeyFormat<T> {
    final T format;
    final int outputPrefix;

    KeyFormat(T format, int outputPrefix) {
        this.format = format;
        this.outputPrefix = outputPrefix;
    }
}

final class KeyFormatTemplate<T> {
}

abstract class Converter {
    final Class<?> primitiveClass;

    Converter(Class<?> primitiveClass) {
        this.primitiveClass = primitiveClass;
    }

    abstract Object convert(Object key) throws GeneralSecurityException;
}

final class Random {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Random() {
    }

    static byte[] randBytes(int size) {
        byte[] bytes = new byte[size];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}

final class Validators {
    private Validators() {
    }

    /** AES key sizes: 16 or 32 bytes. */
    static void validateAesKeySize(int keySize) {
        if (keySize != 16 && keySize != 32) {
            // The checked InvalidAlgorithmParameterException is thrown without a throws clause.
            // Tink's method declares it, so callers there must handle it.
            throw Validators.<RuntimeException>sneaky(new InvalidAlgorithmParameterException(
                    "invalid key size " + keySize + "; only 128-bit and 256-bit AES keys are supported"));
        }
    }

    static void validateVersion(int version, int maxExpected) throws GeneralSecurityException {
        if (version < 0 || version > maxExpected) {
            throw new GeneralSecurityException("key has version " + version
                    + "; only keys with version in range [0.." + maxExpected + "] are supported");
        }
    }

    static void validateKeySize(int keySize) throws GeneralSecurityException {
        validateAesKeySize(keySize);
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> T sneaky(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
