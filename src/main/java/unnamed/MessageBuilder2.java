package unnamed;

public final class MessageBuilder2 extends yx0<ti0, MessageBuilder2> implements gb0 {

    public MessageBuilder2(ri0 marker) {
        super(ti0.B());
    }

    public MessageBuilder2() {
        super(ti0.B());
    }

    public final MessageBuilder2 setValue(int maxId) {
        if (this.c) {
            g();
            this.c = false;
        }
        ti0.D((ti0) this.b, maxId);
        return this;
    }
}
