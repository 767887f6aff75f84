package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

public final class AesGcmKeyBuilder extends yx0<yh0, AesGcmKeyBuilder> implements gb0 {
    public AesGcmKeyBuilder() {
        super(yh0.B());
    }

    public AesGcmKeyBuilder(wh0 builder) {
        super(yh0.B());
    }

    public final AesGcmKeyBuilder setKeyValue(zzyu byteString) {
        if (this.c) {
            g();
            this.c = false;
        }
        yh0.J((yh0) this.b, byteString);
        return this;
    }

    public final AesGcmKeyBuilder setParams(ei0 aesGcmParams) {
        if (this.c) {
            g();
            this.c = false;
        }
        yh0.H((yh0) this.b, aesGcmParams);
        return this;
    }

    public final AesGcmKeyBuilder setVersion(int version) {
        if (this.c) {
            g();
            this.c = false;
        }
        // The stored version is always 0.
        yh0.G((yh0) this.b, 0);
        return this;
    }
}
