// Stand-ins for Tink's AES-SIV (deterministic AEAD) pieces as shaded in Firebase Auth: the key dj0,
// its format gj0 and key factory sf0, the primitive factory rf0, the primitive type bd0, the
// primitive set xd0, the wrapper interface yd0 with its wrapped primitive wf0, and the Registry and
// registry Config with the wrapper PrimitiveFactory that DeterministicAeadConfig registers.
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class dj0 extends GeneratedMessageLite<dj0, Object> {
    private static final dj0 DEFAULT_INSTANCE = new dj0();
    int version;
    zzyu keyValue = zzyu.zzb;

    static dj0 C(zzyu data, ExtensionRegistryLite registry) {
        return parseFrom(DEFAULT_INSTANCE, data, registry);
    }

    int z() {
        return version;
    }

    zzyu D() {
        return keyValue;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        return method == 4 ? new dj0() : null;
    }
}

final class gj0 extends GeneratedMessageLite<gj0, Object> {
    int keySize;

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        return method == 4 ? new gj0() : null;
    }
}

/** Makes AES-SIV keys: random bytes of the format's size, which must be 64. */
final class sf0 extends kd0<gj0, dj0> {
    private static final gj0 DEFAULT_FORMAT = new gj0();

    sf0(AesSivKeyManager keyManager, Class<gj0> formatClass) {
        super(formatClass);
    }

    @Override
    gj0 a(zzyu data) {
        return GeneratedMessageLite.parseFrom(DEFAULT_FORMAT, data, null);
    }

    @Override
    dj0 c(gj0 format) {
        dj0 key = new dj0();
        key.keyValue = zzyu.zzn(tn0.a(format.keySize));
        return key;
    }

    @Override
    void e(gj0 format) {
        if (format.keySize != 64) {
            throw vn0.<RuntimeException>sneaky(new InvalidAlgorithmParameterException(
                    "invalid key size: " + format.keySize + ". Valid keys must have 64 bytes."));
        }
    }
}

final class rf0 {
    final Class<?> primitiveClass;

    rf0(Class<?> primitiveClass) {
        this.primitiveClass = primitiveClass;
    }
}

interface bd0 {
}

final class xd0 {
}

interface yd0 {
    Class a();

    Object b(xd0 primitives);

    Class zza();
}

final class wf0 implements bd0 {
    final xd0 primitives;

    wf0(xd0 primitives) {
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
    static final Map<String, md0<?>> KEY_MANAGERS = new ConcurrentHashMap<>();

    private Registry() {
    }

    static void registerPrimitiveFactory(PrimitiveFactory wrapper) throws GeneralSecurityException {
        WRAPPERS.add(wrapper);
    }

    /** A type URL may be registered again only with a manager of the same class. */
    static void registerKeyManager(md0<?> manager, boolean newKeyAllowed) throws GeneralSecurityException {
        md0<?> existing = KEY_MANAGERS.putIfAbsent(manager.g(), manager);
        if (existing != null && existing.getClass() != manager.getClass()) {
            throw new GeneralSecurityException("type URL " + manager.g() + " already registered");
        }
    }
}
