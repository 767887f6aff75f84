// Plain stand-in for Firebase Auth's FacebookAuthProvider (sign-in SDK, not rebuilt).
package com.google.firebase.auth;

import com.facebook.AccessToken;

public final class FacebookAuthProvider {

    private FacebookAuthProvider() {
    }

    /**
     * A Facebook access token stands for the account of the Facebook
     * stand-in's current token, where it is that token.
     */
    public static AuthCredential getCredential(String accessToken) {
        AccessToken current = AccessToken.getCurrentAccessToken();
        // Checked here against the current token; Firebase checks it only at sign-in.
        if (current == null || !current.getToken().equals(accessToken)) {
            return new AuthCredential(null);
        }
        return new AuthCredential(new UserInfo("facebook.com", current.getUserId(), current.getName(),
                current.getEmail(), null));
    }
}
