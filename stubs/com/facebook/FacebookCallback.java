// Plain stand-in for the Facebook SDK's FacebookCallback (sign-in SDK, not rebuilt), with the
// obfuscated member names LoginActivity overrides.
package com.facebook;

public interface FacebookCallback<T> {

    /** onSuccess. */
    void c(T result);

    void onCancel();

    /** onError. */
    void a(FacebookException error);
}
