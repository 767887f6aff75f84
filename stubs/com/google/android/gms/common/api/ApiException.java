// Plain stand-in for Play services' ApiException (sign-in SDK, not rebuilt): a failed call with
// its status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode, String statusMessage) {
        // The SDK's constructor takes a Status instead.
        super(statusCode + ": " + statusMessage);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
