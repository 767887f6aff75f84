// Plain stand-in for Google Sign-In's GoogleSignInOptions (sign-in SDK, not rebuilt): what a
// sign-in asks for, with the obfuscated member names LoginActivity calls.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    /** DEFAULT_SIGN_IN: the account's id and basic profile. */
    public static final GoogleSignInOptions k = new GoogleSignInOptions(null, false);

    /** The client id an id token is asked for (requestIdToken), null for none. */
    final String serverClientId;
    /** Whether the email address is asked for (requestEmail). */
    final boolean email;

    GoogleSignInOptions(String serverClientId, boolean email) {
        this.serverClientId = serverClientId;
        this.email = email;
    }

    /** Builder. */
    public static class a {

        private String serverClientId;
        private boolean email;

        public a(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            email = options.email;
        }

        /** requestIdToken. */
        public a d(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        /** requestEmail. */
        public a b() {
            email = true;
            return this;
        }

        /** build. */
        public GoogleSignInOptions a() {
            return new GoogleSignInOptions(serverClientId, email);
        }
    }
}
