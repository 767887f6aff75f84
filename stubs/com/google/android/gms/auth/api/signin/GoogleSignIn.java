// Plain stand-in for Google Sign-In's GoogleSignIn (sign-in SDK, not rebuilt). There is no sign-in
// screen: a sign-in ends with the account the run or a test hands over with setNextAccount, and is
// cancelled otherwise.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED. */
    public static final int SIGN_IN_CANCELLED = 12501;

    /** The options of the sign-in screen last opened, until its result is read. */
    static GoogleSignInOptions request;
    private static GoogleSignInAccount nextAccount;
    private static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    /** The account the next sign-in ends with (called by the run or a test only); null cancels it. */
    public static void setNextAccount(GoogleSignInAccount account) {
        nextAccount = account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // The activity is ignored here; the SDK's client is created from it.
        return new GoogleSignInClient(options);
    }

    /**
     * The handed account, with an id token only where one was asked
     * for and the email only where it was asked for; cancelled when no sign-in screen was opened,
     * no result came back or no account was handed.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInOptions options = request;
        GoogleSignInAccount account = nextAccount;
        request = null;
        nextAccount = null;
        if (options == null || data == null || account == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "Sign in action cancelled"));
        }
        lastAccount = new GoogleSignInAccount(account.getId(),
                options.serverClientId == null ? null : account.getIdToken(),
                options.email ? account.getEmail() : null, account.getDisplayName(), account.getPhotoUrl());
        return Task.forResult(lastAccount);
    }

    /** The account of the last finished sign-in, null before one. */
    public static GoogleSignInAccount getLastSignedInAccount() {
        // The SDK's version takes a Context and keeps the account across restarts; here it is held
        // only in memory.
        return lastAccount;
    }
}
