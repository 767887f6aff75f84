// Plain stand-in for Firebase Auth's FirebaseUser (sign-in SDK, not rebuilt): the Firebase user
// and the profiles of the providers it signed in with.
package com.google.firebase.auth;

import java.util.List;

public class FirebaseUser extends UserInfo {

    private final List<UserInfo> providerData;

    FirebaseUser(String uid, UserInfo provider, List<UserInfo> providerData) {
        super("firebase", uid, provider.getDisplayName(), provider.getEmail(), provider.getPhotoUrl());
        this.providerData = providerData;
    }

    public List<? extends UserInfo> getProviderData() {
        return providerData;
    }
}
