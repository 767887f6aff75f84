// Plain stand-in for Firebase Auth's FirebaseAuth (sign-in SDK, not rebuilt): signs in with a
// provider credential, giving each provider account one Firebase user id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    /** Firebase user ids by provider and provider uid. */
    private final Map<String, String> uids = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** Fails where the credential's token is not known to its provider. */
    public Task<FirebaseUser> signInWithCredential(AuthCredential credential) {
        UserInfo profile = credential.profile;
        if (profile == null) {
            return Task.forException(new Exception("The supplied auth credential is malformed or has expired."));
        }
        String key = profile.getProviderId() + "/" + profile.getUid();
        String uid = uids.get(key);
        if (uid == null) {
            // The new uid is kept only in this map, so another process gives the same account a
            // different uid; Firebase keeps one uid per account across runs.
            uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
            uids.put(key, uid);
        }
        currentUser = new FirebaseUser(uid, profile, Collections.singletonList(profile));
        return Task.forResult(currentUser);
    }

    /** Null when signed out. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
