package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzid;
import com.google.android.gms.internal.firebase_auth_api.zzyu;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

public final class AesSivKeyManager extends md0 {
    public AesSivKeyManager() {
        super(dj0.class, new rf0(bd0.class));
    }

    @Override
    public final kd0<gj0, dj0> a() {
        return new sf0(this, gj0.class);
    }

    @Override
    public final zzid b() {
        return zzid.SYMMETRIC;
    }

    @Override
    public final MessageLite c(zzyu byteString) {
        return dj0.C(byteString, ExtensionRegistryLite.getEmptyRegistry());
    }

    @Override
    public final String g() {
        return "type.googleapis.com/google.crypto.tink.AesSivKey";
    }

    @Override
    public final void i(MessageLite message) throws GeneralSecurityException {
        dj0 key = (dj0) message;
        vn0.c(key.z(), 0);
        if (key.D().zzd() != 64) {
            int keySize = key.D().zzd();
            StringBuilder sb = new StringBuilder(61);
            sb.append("invalid key size: ");
            sb.append(keySize);
            sb.append(". Valid keys must have 64 bytes.");
            throw new InvalidKeyException(sb.toString());
        }
    }
}
