// Stand-ins for Tink's keyset and KMS pieces as shaded in Firebase Auth: the primitive set
// (KeyedPrimitives, its entries KeyedPrimitive, the RAW prefix PrefixFormat), the AEAD wrapper's
// logger CipherWrapper, KmsClient (KeyManagementClient) and Aead (AeadCipher), the KMS envelope
// key, format and AEAD, and the AES-CMAC / AES-GCM-SIV keys and primitives of the primitive factories.
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

final class KeyedPrimitives<P> {
    private final Map<String, List<KeyedPrimitive<P>>> byPrefix = new HashMap<>();
    private KeyedPrimitive<P> primary;

    KeyedPrimitive<P> add(byte[] prefix, P primitive) {
        KeyedPrimitive<P> entry = new KeyedPrimitive<>(prefix, primitive);
        byPrefix.computeIfAbsent(key(prefix), k -> new ArrayList<>()).add(entry);
        return entry;
    }

    void setPrimary(KeyedPrimitive<P> entry) {
        // There are no checks here. Tink's PrimitiveSet rejects a primary that is null, not
        // enabled or not held by the set.
        primary = entry;
    }

    KeyedPrimitive<P> getPrimary() {
        return primary;
    }

    List<KeyedPrimitive<P>> getByPrefix(byte[] prefix) {
        List<KeyedPrimitive<P>> entries = byPrefix.get(key(prefix));
        return entries == null ? Collections.emptyList() : entries;
    }

    private static String key(byte[] prefix) {
        return new String(prefix, StandardCharsets.ISO_8859_1);
    }
}

final class KeyedPrimitive<P> {
    private final byte[] identifier;
    private final P primitive;

    KeyedPrimitive(byte[] identifier, P primitive) {
        this.identifier = identifier.clone();
        this.primitive = primitive;
    }

    /** The output prefix of the entry's key. */
    byte[] getIdentifier() {
        return identifier.clone();
    }

    P getPrimitive() {
        return primitive;
    }
}

final class PrefixFormat {
    static final byte[] RAW_PREFIX = new byte[0];

    private PrefixFormat() {
    }
}

final class CipherWrapper {
    private static final Logger LOGGER = Logger.getLogger("com.google.crypto.tink.aead.AeadWrapper");

    private CipherWrapper() {
    }

    static Logger logger() {
        return LOGGER;
    }
}

interface KeyManagementClient {
    boolean supports(String keyUri);

    AeadCipher getAead(String keyUri) throws GeneralSecurityException;
}

interface AeadCipher extends ByteCipher {
}

final class EnvelopeKeyManager {
}

final class EnvelopeKeyFormat extends ProtoMessage<EnvelopeKeyFormat, Object> {
    private static final EnvelopeKeyFormat DEFAULT_INSTANCE = new EnvelopeKeyFormat();
    String kekUri = "";
    KeyTemplateMessage dekTemplate;

    static EnvelopeKeyFormat parseFrom(zzyu data, ProtoExtensions extensions) {
        return parseMessage(DEFAULT_INSTANCE, data, extensions);
    }

    String getKekUri() {
        return kekUri;
    }

    boolean hasDekTemplate() {
        return dekTemplate != null;
    }

    Object getWrappedKeyTemplate() {
        return dekTemplate == null ? KeyTemplateMessage.getDefaultInstance() : dekTemplate;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Only code 4 is answered, and every other code gives null, so createBuilder returns null.
        // Generated protobuf-lite messages answer each code. HmacKey and its Params do the same.
        return method == 4 ? new EnvelopeKeyFormat() : null;
    }
}

final class EnvelopeKey {
    int version;
    EnvelopeKeyFormat params;

    static EnvelopeKeyBuilder newBuilder() {
        return new EnvelopeKeyBuilder();
    }

    EnvelopeKeyFormat getParams() {
        return params;
    }
}

final class EnvelopeKeyBuilder {
    private final EnvelopeKey key = new EnvelopeKey();

    EnvelopeKeyBuilder setParams(EnvelopeKeyFormat params) {
        key.params = params;
        return this;
    }

    EnvelopeKeyBuilder setVersion(int version) {
        key.version = version;
        return this;
    }

    EnvelopeKey build() {
        // This returns the builder's own key each time, so later setters change a key already
        // built, unlike a protobuf builder.
        return key;
    }
}

/** The envelope AEAD: data keys from the template, wrapped with the remote key-encryption AEAD. */
final class EnvelopeAead {
    final Object dekTemplate;
    final AeadCipher remote;

    EnvelopeAead(Object dekTemplate, AeadCipher remote) {
        this.dekTemplate = dekTemplate;
        this.remote = remote;
    }
}

final class HmacKey extends GeneratedMessageLite<HmacKey, Object> {
    zzyu keyValue = zzyu.zzb;
    Params params;

    zzyu getKeyValue() {
        return keyValue;
    }

    Params getParams() {
        return params == null ? new Params() : params;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        return method == 4 ? new HmacKey() : null;
    }

    static final class Params extends GeneratedMessageLite<Params, Object> {
        int tagSize;

        int getTagSize() {
            return tagSize;
        }

        @Override
        public Object dynamicMethod(int method, Object arg0, Object arg1) {
            return method == 4 ? new Params() : null;
        }
    }
}

final class SecretKeyWrapper {
    final SecretKey key;

    SecretKeyWrapper(byte[] key) {
        this.key = new SecretKeySpec(key, "AES");
    }
}

final class MacPrimitive {
    final SecretKeyWrapper key;
    final int tagSize;

    MacPrimitive(SecretKeyWrapper key, int tagSize) {
        this.key = key;
        this.tagSize = tagSize;
    }
}

final class ProtoValue {
    final byte[] key;

    ProtoValue(byte[] key) {
        this.key = key.clone();
    }
}
