package unnamed;

/**
 * MessageBuilder to construct messages of type ConfigMessage.
 * 
 * Provides methods to set the mode and parameters of the message.
 */
public final class MessageBuilder extends MessageBuilderBase<ConfigMessage, MessageBuilder> implements MessageAccess {
    public MessageBuilder() {
        super(ConfigMessage.getDefaultInstance());
    }

    public MessageBuilder(BuilderTag tag) {
        super(ConfigMessage.getDefaultInstance());
    }

    public final MessageBuilder setMode(int i) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        ConfigMessage.setMode((ConfigMessage) this.instance, i);
        return this;
    }

    public final MessageBuilder setParams(MessageParams params) {
        if (this.isBuilt) {
            copyOnWrite();
            this.isBuilt = false;
        }
        ConfigMessage.setParams((ConfigMessage) this.instance, params);
        return this;
    }

}
