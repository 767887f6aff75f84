package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AesEaxKeyFactory extends kd0 {

    public AesEaxKeyFactory(AesEaxKeyManager keyManager, Class keyFormatClass) {
        super(keyFormatClass);
    }

    @Override
    public final MessageLite a(zzyu byteString) {
        return ki0.C(byteString, ExtensionRegistryLite.getEmptyRegistry());
    }

    @Override
    public final Object c(MessageLite message) {
        ki0 keyFormat = (ki0) message;
        gi0 builder = hi0.A();
        builder.h(zzyu.zzn(tn0.a(keyFormat.z())));
        builder.i(keyFormat.D());
        builder.k(0);
        return builder.build();
    }

    @Override
    public final Map<String, jd0<ki0>> d() {
        Map<String, jd0<ki0>> res = new HashMap<>();
        res.put("AES128_EAX", ve0.j(16, 16, 1));
        res.put("AES128_EAX_RAW", ve0.j(16, 16, 3));
        res.put("AES256_EAX", ve0.j(32, 16, 1));
        res.put("AES256_EAX_RAW", ve0.j(32, 16, 3));
        return Collections.unmodifiableMap(res);
    }

    @Override
    public final void e(MessageLite message) {
        try {
            ki0 keyFormat = (ki0) message;
            vn0.b(keyFormat.z());
            if (keyFormat.D().z() != 12 && keyFormat.D().z() != 16) {
                throw new GeneralSecurityException("invalid IV size; acceptable values have 12 or 16 bytes");
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
