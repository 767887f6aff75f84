/*
 * Builds AesGcmKeyFormat protobuf-lite messages; setValue sets the key size on the message under
 * construction.
 */
package unnamed;

public final class MessageBuilder2 extends GeneratedMessageLite.Builder<AesGcmKeyFormat, MessageBuilder2> implements MessageLiteOrBuilder {

    public MessageBuilder2(ri0 marker) {
        super(AesGcmKeyFormat.getDefaultInstance());
    }

    public MessageBuilder2() {
        super(AesGcmKeyFormat.getDefaultInstance());
    }

    public final MessageBuilder2 setValue(int keySize) {
        // After a build, the instance is copied first, so the message already returned is not
        // changed.
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        AesGcmKeyFormat.setKeySize(this.instance, keySize);
        return this;
    }
}
