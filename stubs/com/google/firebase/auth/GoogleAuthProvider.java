// Plain stand-in for Firebase Auth's GoogleAuthProvider (sign-in SDK, not rebuilt).
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    /**
     * A Google id token stands for the account whose sign-in
     * issued it (the Google sign-in stand-in's last account).
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount();
        // Checked here against the last Google sign-in, and accessToken is ignored; Firebase
        // checks the token only at sign-in.
        if (account == null || idToken == null || !idToken.equals(account.getIdToken())) {
            return new AuthCredential(null);
        }
        return new AuthCredential(new UserInfo("google.com", account.getId(), account.getDisplayName(),
                account.getEmail(), account.getPhotoUrl()));
    }
}
