/*
 * Pairs a subscriber object with one SubscriberMethod so it can serve as a key in hashed
 * collections. Equality needs the same subscriber instance and an equal method. The volatile
 * active flag starts true, and its writes are visible to other threads.
 */
package unnamed;

public final class KeyIdentity {
    public final Object subscriber;
    public final SubscriberMethod subscriberMethod;
    public volatile boolean active;

    public KeyIdentity(Object subscriber, SubscriberMethod subscriberMethod) {
        this.subscriber = subscriber;
        this.subscriberMethod = subscriberMethod;
        active = true;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof KeyIdentity) {
            KeyIdentity otherIdentity = (KeyIdentity) other;
            // The subscriber is compared by reference, so two equal but distinct subscriber
            // objects give different identities.
            return subscriber == otherIdentity.subscriber && subscriberMethod.equals(otherIdentity.subscriberMethod);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal identities share the subscriber instance, so their hashes match only if equal
        // SubscriberMethods also have equal methodSignature hashes.
        return subscriber.hashCode() + subscriberMethod.methodSignature.hashCode();
    }
}
