/*
 * Message type with a key template field zze and an int version zzf, registered with its base
 * class through one shared default instance. Builders and parsing start from that instance, while
 * the static setters write fields directly on the message passed in.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

/**
 * Message holding a key template and a version number.
 */
public final class VersionedKey extends ProtoMessageBase<VersionedKey, VersionedKeyBuilder> implements MessageAccess {
    private static final VersionedKey DEFAULT_INSTANCE = new VersionedKey();
    private KeyTemplateMessage zze;
    private int zzf;

    static {
        ProtoMessageBase.registerDefaultInstance(VersionedKey.class, DEFAULT_INSTANCE);
    }

    public static VersionedKeyBuilder newBuilder() {
        return (VersionedKeyBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static VersionedKey getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static VersionedKey parseFrom(zzyu bytes, ProtoExtensions extensions) {
        return ProtoMessageBase.parseMessage(DEFAULT_INSTANCE, bytes, extensions);
    }

    public static void setKeyTemplate(VersionedKey key, KeyTemplateMessage template) {
        // getClass() on a null template throws NullPointerException before the assignment, so null
        // cannot be stored through this setter.
        template.getClass();
        key.zze = template;
    }

    public static void setVersion(VersionedKey key, int version) {
        key.zzf = version;
    }

    public final KeyTemplateMessage getKeyTemplate() {
        KeyTemplateMessage template = this.zze;
        // An unset template reads as the template type's default instance, never as null.
        return template == null ? KeyTemplateMessage.getDefaultInstance() : template;
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Dispatches on method minus one: 1 returns byte 1, 3 returns field metadata, 4 a fresh
        // message, 5 a new builder, 6 the default instance; any other value, such as 2, returns
        // null.
        int index = method - 1;
        if (index != 0) {
            if (index != 2) {
                if (index != 3) {
                    if (index != 4) {
                        if (index != 5) {
                            return null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new VersionedKeyBuilder(null);
                }
                return new VersionedKey();
            }
            Object[] fieldInfo = {"", ""};
            return ProtoMessageBase.newMessageInfo(DEFAULT_INSTANCE, "", fieldInfo);
        }
        return (byte) 1;
    }

    public final int getVersion() {
        return zzf;
    }
}
