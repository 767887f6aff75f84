// Plain stand-in for Firebase Auth's AuthCredential (sign-in SDK, not rebuilt): the provider
// profile a provider's token stands for, or none where the provider does not know the token.
package com.google.firebase.auth;

public class AuthCredential {

    final UserInfo profile;

    AuthCredential(UserInfo profile) {
        this.profile = profile;
    }
}
