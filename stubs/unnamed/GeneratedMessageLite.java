// Stand-ins for protobuf-lite internals shaded in Firebase Auth: the message base (GeneratedMessageLite,
// also named ProtoMessage / ProtoMessageBase) and its builder, its marker interfaces, the extension
// registry under its three names, and the builder markers. Parsing reads protobuf wire data, taking field n as the message's n-th
// instance field (superclass fields first), because the messages' own field tables were blanked.
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzyu;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class GeneratedMessageLite<M, B> implements MessageLite, MessageLiteOrBuilder {
    static final Map<Class<?>, Object> DEFAULT_INSTANCES = new ConcurrentHashMap<>();

    /** 1: isInitialized, 3: message info, 4: new instance, 5: new builder, 6: default instance. */
    public abstract Object dynamicMethod(int method, Object arg0, Object arg1);

    public static void registerDefaultInstance(Class<?> type, Object defaultInstance) {
        DEFAULT_INSTANCES.put(type, defaultInstance);
    }

    /** Message info: the default instance with its field table. */
    public static Object newMessageInfo(Object defaultInstance, String info, Object[] objects) {
        return new Object[] {defaultInstance, info, objects};
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseFrom(T defaultInstance, zzyu data, ExtensionRegistryLite registry) {
        // The registry is ignored, so extensions are never read. Protobuf-lite passes the registry
        // to its parser, and its parseFrom also throws for a message that is not initialized.
        Object message = ((GeneratedMessageLite<?, ?>) defaultInstance).dynamicMethod(4, null, null);
        merge(message, data.zzs());
        return (T) message;
    }

    @SuppressWarnings("unchecked")
    public final B createBuilder() {
        return (B) dynamicMethod(5, null, null);
    }

    static void merge(Object message, byte[] in) {
        List<Field> fields = fields(message.getClass());
        int[] pos = {0};
        try {
            while (pos[0] < in.length) {
                int tag = (int) varint(in, pos);
                // Only varint and length-delimited values are read as protobuf reads them. Fixed32
                // and fixed64 values are taken as length-delimited, and a field number past the
                // instance fields throws instead of being kept as an unknown field.
                Field field = fields.get((tag >>> 3) - 1);
                if ((tag & 7) == 0) {
                    field.setInt(message, (int) varint(in, pos));
                    continue;
                }
                int length = (int) varint(in, pos);
                int start = pos[0];
                pos[0] += length;
                if (length < 0 || pos[0] > in.length) {
                    throw new IllegalArgumentException("truncated message");
                }
                byte[] bytes = Arrays.copyOfRange(in, start, pos[0]);
                field.set(message, value(field.getType(), bytes));
            }
        } catch (ReflectiveOperationException | IndexOutOfBoundsException e) {
            throw new IllegalArgumentException("malformed message", e);
        }
    }

    private static Object value(Class<?> type, byte[] bytes) throws ReflectiveOperationException {
        if (type == zzyu.class) {
            return zzyu.zzn(bytes);
        }
        if (type == String.class) {
            return new String(bytes, StandardCharsets.UTF_8);
        }
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object sub = constructor.newInstance();
        merge(sub, bytes);
        return sub;
    }

    private static long varint(byte[] in, int[] pos) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = in[pos[0]++];
            value |= (long) (b & 0x7f) << shift;
            if (b >= 0) {
                return value;
            }
        }
    }

    static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        if (type.getSuperclass() != null && GeneratedMessageLite.class.isAssignableFrom(type.getSuperclass())) {
            fields.addAll(fields(type.getSuperclass()));
        }
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** Copies every field of one message into another of the same class. */
    static void copyFields(Object from, Object to) {
        try {
            for (Field field : fields(from.getClass())) {
                field.set(to, field.get(from));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The message builder: it holds a fresh message; once built, the next change first copies it. */
    public abstract static class Builder<M, B> implements MessageLiteOrBuilder {
        protected final M defaultInstance;
        protected M instance;
        protected boolean isBuilt;

        @SuppressWarnings("unchecked")
        protected Builder(M defaultInstance) {
            this.defaultInstance = defaultInstance;
            this.instance = (M) ((GeneratedMessageLite<?, ?>) defaultInstance).dynamicMethod(4, null, null);
        }

        @SuppressWarnings("unchecked")
        protected final void copyOnWrite() {
            // This copies on every call and never clears isBuilt. Protobuf-lite copies only while
            // the held message is built.
            M copy = (M) ((GeneratedMessageLite<?, ?>) instance).dynamicMethod(4, null, null);
            copyFields(instance, copy);
            instance = copy;
        }

        /** Builds: the message is kept, and later changes go to a copy. */
        public final M build() {
            // There is no initialization check. Protobuf-lite's build throws for a message whose
            // isInitialized is false.
            isBuilt = true;
            return instance;
        }
    }

}

abstract class ProtoMessage<M, B> extends GeneratedMessageLite<M, B> {
    public static <T> T parseMessage(T defaultInstance, zzyu data, Object registry) {
        return parseFrom(defaultInstance, data, null);
    }
}

abstract class ProtoMessageBase<M, B> extends ProtoMessage<M, B> {
}

interface MessageLite {
}

interface MessageLiteOrBuilder {
}

interface KeyOrBuilder {
}

interface ProtoMessageOrBuilder {
}

interface MessageAccess {
}

interface KeyProto {
}

final class ExtensionRegistryLite {
    private static final ExtensionRegistryLite EMPTY = new ExtensionRegistryLite();

    static ExtensionRegistryLite getEmptyRegistry() {
        return EMPTY;
    }

    static ExtensionRegistryLite getGeneratedRegistry() {
        return EMPTY;
    }
}

final class ProtoExtensions {
    private static final ProtoExtensions EMPTY = new ProtoExtensions();

    static ProtoExtensions getEmpty() {
        return EMPTY;
    }
}

final class ProtoExtensionRegistry {
}

final class BuilderParent {
    private BuilderParent() {
    }
}

final class BuilderAccess {
    private BuilderAccess() {
    }
}

final class BuilderTag {
    private BuilderTag() {
    }
}

final class ConstructionMarker {
    private ConstructionMarker() {
    }
}

final class ri0 {
    private ri0() {
    }
}

final class wh0 {
    private wh0() {
    }
}
