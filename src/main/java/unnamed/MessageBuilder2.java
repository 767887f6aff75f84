package unnamed;

public final class MessageBuilder2 extends GeneratedMessageLite.Builder<ti0, MessageBuilder2> implements MessageLiteOrBuilder {

    public MessageBuilder2(ri0 marker) {
        super(ti0.B());
    }

    public MessageBuilder2() {
        super(ti0.B());
    }

    public final MessageBuilder2 setValue(int keySize) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        ti0.D(this.instance, keySize);
        return this;
    }
}
