// Stand-ins for protobuf-lite's GeneratedMessageLite.Builder as shaded in Firebase Auth, under the
// other names its callers use (ProtoBuilder, MessageBuilderBase, GeneratedBuilder), and the
// builders of the messages that only name theirs (EncryptedKeyBuilder, VersionedKeyBuilder,
// ProviderMessageBuilder, KeyDataWithParamsBuilder, VersionedKeyValueBuilder). A builder holds a
// fresh message; once built, the next change first copies it.
package unnamed;

abstract class ProtoBuilder<M, B> extends GeneratedMessageLite.Builder<M, B> {
    protected ProtoBuilder(M defaultInstance) {
        super(defaultInstance);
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
        this.message = (M) ((GeneratedMessageLite<?, ?>) defaultInstance).dynamicMethod(4, null, null);
    }

    @SuppressWarnings("unchecked")
    protected final void makeMutableCopy() {
        M copy = (M) ((GeneratedMessageLite<?, ?>) message).dynamicMethod(4, null, null);
        GeneratedMessageLite.copyFields(message, copy);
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

final class ProviderMessageBuilder extends GeneratedMessageLite.Builder<ProviderMessage, ProviderMessageBuilder> {
    ProviderMessageBuilder(Object marker) {
        super(ProviderMessage.getDefaultInstance());
    }
}

final class KeyDataWithParamsBuilder extends GeneratedMessageLite.Builder<KeyDataWithParams, KeyDataWithParamsBuilder> {
    KeyDataWithParamsBuilder(Object marker) {
        super(KeyDataWithParams.getDefaultInstance());
    }
}

final class VersionedKeyValueBuilder extends GeneratedMessageLite.Builder<VersionedKeyValue, VersionedKeyValueBuilder> {
    VersionedKeyValueBuilder(Object marker) {
        super(VersionedKeyValue.getDefaultInstance());
    }
}
