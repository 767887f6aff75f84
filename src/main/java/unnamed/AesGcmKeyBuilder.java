/*
 * Builds a yh0 message by changing a working instance that starts from yh0's default. Each setter
 * copies that instance first if it was already built, then calls a static yh0 setter and returns
 * this for chaining.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

public final class AesGcmKeyBuilder extends GeneratedMessageLite.Builder<yh0, AesGcmKeyBuilder> implements MessageLiteOrBuilder {
    public AesGcmKeyBuilder() {
        super(yh0.getDefaultInstance());
    }

    public AesGcmKeyBuilder(wh0 builder) {
        super(yh0.getDefaultInstance());
    }

    public final AesGcmKeyBuilder setKeyValue(zzyu byteString) {
        // Once built, the instance may be shared with a returned message, so it is copied before
        // any change and isBuilt is cleared.
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        yh0.setKeyValue(this.instance, byteString);
        return this;
    }

    public final AesGcmKeyBuilder setParams(ei0 aesGcmParams) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        yh0.setParams(this.instance, aesGcmParams);
        return this;
    }

    public final AesGcmKeyBuilder setVersion(int version) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        // The stored version is always 0.
        yh0.setVersion(this.instance, 0);
        return this;
    }
}
