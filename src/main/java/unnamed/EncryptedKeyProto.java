/*
 * Message type that holds an int version and a key value of type zzyu, with one shared default
 * instance registered with ProtoMessage when the class loads. newBuilder and parseFrom both start
 * from that default instance. The static setters write the fields of a given message directly, and
 * dynamicMethod answers numbered requests from the ProtoMessage base class.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

public final class EncryptedKeyProto
        extends ProtoMessage<EncryptedKeyProto, EncryptedKeyBuilder>
        implements ProtoMessageOrBuilder {
    private static final EncryptedKeyProto DEFAULT_INSTANCE;
    private int version;
    private zzyu keyValue = zzyu.zzb;

    static {
        DEFAULT_INSTANCE = new EncryptedKeyProto();

        ProtoMessage.registerDefaultInstance(EncryptedKeyProto.class, DEFAULT_INSTANCE);
    }

    public EncryptedKeyProto() {
    }

    public static EncryptedKeyBuilder newBuilder() {
        return (EncryptedKeyBuilder)DEFAULT_INSTANCE.createBuilder();
    }

    public static EncryptedKeyProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static EncryptedKeyProto parseFrom(zzyu data, ProtoExtensionRegistry registry) {
        return ProtoMessage.parseMessage(DEFAULT_INSTANCE, data, registry);
    }

    public static void setVersion(EncryptedKeyProto key, int version) {
        // the stored version is always 0, the argument is not used
        key.version = 0;
    }

    public static void setKeyValue(EncryptedKeyProto key, zzyu keyValue) {
        key.keyValue = keyValue;
    }

    public final int getVersion() {
        return this.version;
    }

    public final zzyu getKeyValue() {
        return this.keyValue;
    }

    @Override
    public final Object dynamicMethod(int method, Object firstArg, Object secondArg) {
        // Dispatches on method minus one. Method 1 returns the byte 1, 3 builds message info, 4
        // makes a new empty message, 5 a new builder and 6 returns the default instance. Every
        // other value, such as 2 or 7, returns null. For example, method 6 becomes 5 here and
        // returns DEFAULT_INSTANCE.
        switch (method - 1) {
            default: {
                return null;
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 4: {
                return new EncryptedKeyBuilder(null);
            }
            case 3: {
                return new EncryptedKeyProto();
            }
            case 2: {
                Object[] objects = new Object[]{"", ""};
                return ProtoMessage.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 0: {
                return (byte)1;
            }
        }
    }
}
