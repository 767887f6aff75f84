// Stand-ins for protobuf-lite's GeneratedMessageLite.Builder as shaded in Firebase Auth, under the
// names its callers use (yx0, ProtoBuilder, MessageBuilderBase, GeneratedBuilder), and the builders
// of the messages that only name theirs (EncryptedKeyBuilder, VersionedKeyBuilder, rj0, th0, vi0).
// A builder holds a fresh message; once built, the next change first copies it.
package unnamed;

public abstract class yx0<M, B> implements gb0 {
    protected final M a;
    protected M b;
    protected boolean c;

    @SuppressWarnings("unchecked")
    protected yx0(M defaultInstance) {
        this.a = defaultInstance;
        this.b = (M) ((by0<?, ?>) defaultInstance).k(4, null, null);
    }

    @SuppressWarnings("unchecked")
    protected final void g() {
        M copy = (M) ((by0<?, ?>) b).k(4, null, null);
        by0.copyFields(b, copy);
        b = copy;
    }

    /** Builds: the message is kept, and later changes go to a copy. */
    public final M e() {
        c = true;
        return b;
    }
}

abstract class ProtoBuilder<M, B> {
    protected M instance;
    protected boolean isBuilt;

    @SuppressWarnings("unchecked")
    protected ProtoBuilder(M defaultInstance) {
        this.instance = (M) ((by0<?, ?>) defaultInstance).k(4, null, null);
    }

    @SuppressWarnings("unchecked")
    protected final void copyOnWrite() {
        M copy = (M) ((by0<?, ?>) instance).k(4, null, null);
        by0.copyFields(instance, copy);
        instance = copy;
    }
}

abstract class MessageBuilderBase<M, B> extends ProtoBuilder<M, B> {
    protected MessageBuilderBase(M defaultInstance) {
        super(defaultInstance);
    }
}

abstract class GeneratedBuilder<M, B> {
    protected M message;
    protected boolean mutable;

    @SuppressWarnings("unchecked")
    protected GeneratedBuilder(M defaultInstance) {
        this.message = (M) ((by0<?, ?>) defaultInstance).k(4, null, null);
    }

    @SuppressWarnings("unchecked")
    protected final void makeMutableCopy() {
        M copy = (M) ((by0<?, ?>) message).k(4, null, null);
        by0.copyFields(message, copy);
        message = copy;
    }
}

final class EncryptedKeyBuilder extends ProtoBuilder<EncryptedKeyProto, EncryptedKeyBuilder> {
    EncryptedKeyBuilder(Object marker) {
        super(EncryptedKeyProto.getDefaultInstance());
    }
}

final class VersionedKeyBuilder extends ProtoBuilder<VersionedKey, VersionedKeyBuilder> {
    VersionedKeyBuilder(Object marker) {
        super(VersionedKey.getDefaultInstance());
    }
}

final class rj0 extends yx0<ProviderMessage, rj0> {
    rj0(Object marker) {
        super(ProviderMessage.getDefaultInstance());
    }
}

final class th0 extends yx0<uh0, th0> {
    th0(Object marker) {
        super(uh0.getDefaultInstance());
    }
}

final class vi0 extends yx0<xi0, vi0> {
    vi0(Object marker) {
        super(xi0.getDefaultInstance());
    }
}
