package unnamed;

public final class KeyIdentity {
    public final Object key;
    public final SubscriberMethod keyInfo;
    public volatile boolean valid;

    public KeyIdentity(Object key, SubscriberMethod keyInfo) {
        this.key = key;
        this.keyInfo = keyInfo;
        valid = true;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof KeyIdentity) {
            KeyIdentity otherKeyIdentify = (KeyIdentity) other;
            return key == otherKeyIdentify.key && keyInfo.equals(otherKeyIdentify.keyInfo);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode() + keyInfo.methodSignature.hashCode();
    }
}
