// Plain stand-in for the Facebook SDK's FacebookCallback (sign-in SDK, not rebuilt).
package com.facebook;

public interface FacebookCallback<T> {

    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
