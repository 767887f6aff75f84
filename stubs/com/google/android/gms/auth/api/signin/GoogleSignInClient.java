// Plain stand-in for Google Sign-In's GoogleSignInClient (sign-in SDK, not rebuilt), with the
// obfuscated member name LoginActivity calls.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /**
     * getSignInIntent: the intent of the sign-in screen. Its result goes to
     * GoogleSignIn.c(Intent), which answers with what these options ask for.
     */
    public Intent r() {
        GoogleSignIn.request = options;
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
