// Plain stand-in for Google Sign-In's GoogleSignInClient (sign-in SDK, not rebuilt).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /**
     * The intent of the sign-in screen. Its result goes to
     * GoogleSignIn.getSignedInAccountFromIntent(Intent), which answers with what these options ask
     * for.
     */
    public Intent getSignInIntent() {
        GoogleSignIn.request = options;
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
