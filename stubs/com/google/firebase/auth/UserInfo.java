// Plain stand-in for Firebase Auth's UserInfo (sign-in SDK, not rebuilt): a user's profile as one
// sign-in provider gives it.
package com.google.firebase.auth;

import android.net.Uri;

/**
 * A class here; in Firebase Auth, UserInfo is an interface.
 */
public class UserInfo {

    private final String providerId;
    private final String uid;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    UserInfo(String providerId, String uid, String displayName, String email, Uri photoUrl) {
        this.providerId = providerId;
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    /** "google.com", "facebook.com", or "firebase" for the Firebase user itself. */
    public String getProviderId() {
        return providerId;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
