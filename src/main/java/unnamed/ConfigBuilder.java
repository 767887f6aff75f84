/*
 * Builder for KeyFormatMessage. Its setters write into the instance held by ProtoBuilder and
 * return this for chaining. Each setter first checks isBuilt: after a build it calls copyOnWrite
 * and clears the flag, so only the first change after a build makes the copy.
 */
package unnamed;

public final class ConfigBuilder
        extends ProtoBuilder<KeyFormatMessage, ConfigBuilder>
        implements ProtoMessageOrBuilder {
    public ConfigBuilder() {
        super(KeyFormatMessage.getDefaultInstance());
    }

    public ConfigBuilder(BuilderAccess access) {
        super(KeyFormatMessage.getDefaultInstance());
    }

    public final ConfigBuilder setLevel(int n) {
        if (this.isBuilt) {
            this.copyOnWrite();
            this.isBuilt = false;
        }
        KeyFormatMessage.setLevel((KeyFormatMessage)this.instance, n);
        return this;
    }

    public final ConfigBuilder setSource(KeyParams params) {
        if (this.isBuilt) {
            this.copyOnWrite();
            this.isBuilt = false;
        }
        KeyFormatMessage.setSource((KeyFormatMessage)this.instance, params);
        return this;
    }
}
