// Stand-ins for Tink's key-manager machinery as shaded in Firebase Auth, under the names its callers
// use: KeyTypeManager and its KeyFactory (kd0), the key type managers md0 and KeyManagerBase, the
// AES-EAX primitive factory, key templates (jd0, KeyFormatTemplate), the primitive factory base
// Converter, Random (tn0) and Validators (vn0, Validators).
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

public abstract class kd0<F extends MessageLite, K> extends KeyTypeManager<F, K> {
    final Class<F> keyFormatClass;

    kd0(Class<F> keyFormatClass) {
        this.keyFormatClass = keyFormatClass;
    }

    abstract F a(zzyu data);

    abstract K c(F format);

    Map<String, jd0<F>> d() {
        return Collections.emptyMap();
    }

    abstract void e(F format);
}

abstract class md0<K extends MessageLite> {
    final Class<K> keyClass;
    final rf0 primitiveFactory;

    md0(Class<K> keyClass, rf0 primitiveFactory) {
        this.keyClass = keyClass;
        this.primitiveFactory = primitiveFactory;
    }

    abstract kd0<?, K> a();

    abstract zzid b();

    abstract K c(zzyu data);

    abstract String g();

    abstract void i(K key) throws GeneralSecurityException;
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

class jd0<T> {
    final T format;
    final int outputPrefix;

    jd0(T format, int outputPrefix) {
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

final class tn0 {
    private static final SecureRandom RANDOM = new SecureRandom();

    private tn0() {
    }

    static byte[] a(int size) {
        byte[] bytes = new byte[size];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}

final class vn0 {
    private vn0() {
    }

    /** AES key sizes: 16 or 32 bytes. */
    static void b(int keySize) {
        if (keySize != 16 && keySize != 32) {
            throw vn0.<RuntimeException>sneaky(new InvalidAlgorithmParameterException(
                    "invalid key size " + keySize + "; only 128-bit and 256-bit AES keys are supported"));
        }
    }

    static void c(int version, int maxExpected) throws GeneralSecurityException {
        if (version < 0 || version > maxExpected) {
            throw new GeneralSecurityException("key has version " + version
                    + "; only keys with version in range [0.." + maxExpected + "] are supported");
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> T sneaky(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

final class Validators {
    private Validators() {
    }

    static void validateVersion(int version, int maxExpected) throws GeneralSecurityException {
        vn0.c(version, maxExpected);
    }

    static void validateKeySize(int keySize) throws GeneralSecurityException {
        vn0.b(keySize);
    }
}
