// Stand-ins for protobuf-lite internals shaded in Firebase Auth: the message base (by0, also named
// ProtoMessage / ProtoMessageBase), its marker interfaces, the extension registry under its four names,
// and the builder markers. Parsing reads protobuf wire data, taking field n as the message's n-th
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

public abstract class by0<M, B> implements eb0, gb0 {
    static final Map<Class<?>, Object> DEFAULT_INSTANCES = new ConcurrentHashMap<>();

    /** 1: isInitialized, 3: message info, 4: new instance, 5: new builder, 6: default instance. */
    public abstract Object k(int method, Object arg0, Object arg1);

    public static void g(Class<?> type, Object defaultInstance) {
        DEFAULT_INSTANCES.put(type, defaultInstance);
    }

    /** Message info: the default instance with its field table. */
    public static Object f(Object defaultInstance, String info, Object[] objects) {
        return new Object[] {defaultInstance, info, objects};
    }

    @SuppressWarnings("unchecked")
    public static <T> T q(T defaultInstance, zzyu data, qx0 registry) {
        Object message = ((by0<?, ?>) defaultInstance).k(4, null, null);
        merge(message, data.zzs());
        return (T) message;
    }

    @SuppressWarnings("unchecked")
    public final B l() {
        return (B) k(5, null, null);
    }

    static void merge(Object message, byte[] in) {
        List<Field> fields = fields(message.getClass());
        int[] pos = {0};
        try {
            while (pos[0] < in.length) {
                int tag = (int) varint(in, pos);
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
        if (type.getSuperclass() != null && by0.class.isAssignableFrom(type.getSuperclass())) {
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
}

abstract class ProtoMessage<M, B> extends by0<M, B> {
    public static void registerDefaultInstance(Class<?> type, Object defaultInstance) {
        g(type, defaultInstance);
    }

    public static <T> T parseMessage(T defaultInstance, zzyu data, Object registry) {
        return q(defaultInstance, data, null);
    }

    public static Object newMessageInfo(Object defaultInstance, String info, Object[] objects) {
        return f(defaultInstance, info, objects);
    }

    public abstract Object dynamicMethod(int method, Object arg0, Object arg1);

    @Override
    public final Object k(int method, Object arg0, Object arg1) {
        return dynamicMethod(method, arg0, arg1);
    }

    final Object createBuilder() {
        return dynamicMethod(5, null, null);
    }
}

abstract class ProtoMessageBase<M, B> extends ProtoMessage<M, B> {
}

interface eb0 {
}

interface gb0 {
}

interface KeyOrBuilder {
}

interface ProtoMessageOrBuilder {
}

interface MessageAccess {
}

interface KeyProto {
}

final class qx0 {
    private static final qx0 EMPTY = new qx0();

    static qx0 a() {
        return EMPTY;
    }
}

final class ExtensionRegistryLite {
    private static final ExtensionRegistryLite EMPTY = new ExtensionRegistryLite();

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
