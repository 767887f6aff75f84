/*
 * Builds a key message by setting fields on a copy of the AesGcmKey default instance, and each
 * setter returns the builder so calls can be chained.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

public final class AesEaxKeyBuilder
        extends GeneratedBuilder<AesGcmKey, AesEaxKeyBuilder> implements KeyOrBuilder {
    public AesEaxKeyBuilder() {
        super(AesGcmKey.getDefaultInstance());
    }

    public AesEaxKeyBuilder(BuilderParent builderParent) {
        super(AesGcmKey.getDefaultInstance());
    }

    public final AesEaxKeyBuilder setKeyValue(zzyu keyValue) {
        // While the inherited mutable flag is set, the message is copied before the first write;
        // clearing the flag lets later setters skip the copy.
        if (this.mutable) {
            makeMutableCopy();
            this.mutable = false;
        }
        AesGcmKey.setValue((AesGcmKey) this.message, keyValue);
        return this;
    }


    public final AesEaxKeyBuilder setVersion(int version) {
        if (this.mutable) {
            makeMutableCopy();
            this.mutable = false;
        }
        AesGcmKey.setVersion((AesGcmKey) this.message, 0);
        return this;
    }
}
