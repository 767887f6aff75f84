/*
 * A single-method callback, so it can be passed as a lambda.
 */
package unnamed;

/**
 * Told by the paywall or a promotion when the user has just subscribed, so the caller can unlock
 * what was locked.
 */
public interface PlayerCallback {

    void onSubscribed();
}
