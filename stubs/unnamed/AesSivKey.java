// Stand-ins for Tink's AES-SIV (deterministic AEAD) pieces as shaded in Firebase Auth: the key
// AesSivKey, its format AesSivKeyFormat and key factory AesSivKeyFactory, the primitive factory
// AesSivPrimitiveFactory, the primitive type DeterministicAead, the primitive set PrimitiveSet, the
// wrapper interface PrimitiveWrapper with its wrapped primitive WrappedDeterministicAead, and the
// Registry and registry Config with the wrapper PrimitiveFactory that DeterministicAeadConfig
// registers.
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class AesSivKey extends GeneratedMessageLite<AesSivKey, Object> {
    private static final AesSivKey DEFAULT_INSTANCE = new AesSivKey();
    int version;
    zzyu keyValue = zzyu.zzb;

    static AesSivKey parseFrom(zzyu data, ExtensionRegistryLite registry) {
        return parseFrom(DEFAULT_INSTANCE, data, registry);
    }

    int getVersion() {
        return version;
    }

    zzyu getKeyValue() {
        return keyValue;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        return method == 4 ? new AesSivKey() : null;
    }
}

final class AesSivKeyFormat extends GeneratedMessageLite<AesSivKeyFormat, Object> {
    int keySize;

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        return method == 4 ? new AesSivKeyFormat() : null;
    }
}

/** Makes AES-SIV keys: random bytes of the format's size, which must be 64. */
final class AesSivKeyFactory extends KeyFactory<AesSivKeyFormat, AesSivKey> {
    private static final AesSivKeyFormat DEFAULT_FORMAT = new AesSivKeyFormat();

    AesSivKeyFactory(AesSivKeyManager keyManager, Class<AesSivKeyFormat> formatClass) {
        super(formatClass);
    }

    @Override
    AesSivKeyFormat parseKeyFormat(zzyu data) {
        return GeneratedMessageLite.parseFrom(DEFAULT_FORMAT, data, null);
    }

    @Override
    AesSivKey createKey(AesSivKeyFormat format) {
        AesSivKey key = new AesSivKey();
        key.keyValue = zzyu.zzn(Random.randBytes(format.keySize));
        return key;
    }

    @Override
    void validateKeyFormat(AesSivKeyFormat format) {
        if (format.keySize != 64) {
            throw Validators.<RuntimeException>sneaky(new InvalidAlgorithmParameterException(
                    "invalid key size: " + format.keySize + ". Valid keys must have 64 bytes."));
        }
    }
}

final class AesSivPrimitiveFactory {
    final Class<?> primitiveClass;

    AesSivPrimitiveFactory(Class<?> primitiveClass) {
        this.primitiveClass = primitiveClass;
    }
}

interface DeterministicAead {
}

final class PrimitiveSet {
}

interface PrimitiveWrapper {
    Class getPrimitiveClass();

    Object wrap(PrimitiveSet primitives);

    Class getInputPrimitiveClass();
}

final class WrappedDeterministicAead implements DeterministicAead {
    final PrimitiveSet primitives;

    WrappedDeterministicAead(PrimitiveSet primitives) {
        this.primitives = primitives;
    }
}

final class PrimitiveFactory {
}

final class Config {
    private static final Config DEFAULT_INSTANCE = new Config();

    static Config initialize() {
        return DEFAULT_INSTANCE;
    }
}

final class Registry {
    static final List<PrimitiveFactory> WRAPPERS = new CopyOnWriteArrayList<>();
    static final Map<String, KeyManager<?>> KEY_MANAGERS = new ConcurrentHashMap<>();

    private Registry() {
    }

    static void registerPrimitiveFactory(PrimitiveFactory wrapper) throws GeneralSecurityException {
        // Every call appends, duplicates included, whereas Tink's Registry keeps one wrapper per
        // primitive class and throws when a different wrapper is registered for a class already
        // taken.
        WRAPPERS.add(wrapper);
    }

    /** A type URL may be registered again only with a manager of the same class. */
    static void registerKeyManager(KeyManager<?> manager, boolean newKeyAllowed) throws GeneralSecurityException {
        // newKeyAllowed is ignored here, whereas Tink's Registry records it per type URL and
        // throws if a later registration asks for new keys after they were disallowed.
        KeyManager<?> existing = KEY_MANAGERS.putIfAbsent(manager.getKeyType(), manager);
        if (existing != null && existing.getClass() != manager.getClass()) {
            throw new GeneralSecurityException("type URL " + manager.getKeyType() + " already registered");
        }
    }
}
