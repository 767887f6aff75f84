// Plain stand-in for the Facebook SDK's LoginManager (sign-in SDK, not rebuilt). There is no login
// screen: a login ends with the token the run or a test hands over with setNextAccessToken, is
// cancelled when the screen's result is RESULT_CANCELED, and fails when no token was handed.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {

    /** The SDK's login request code (0xface). */
    public static final int LOGIN_REQUEST_CODE = 64206;

    private static final LoginManager instance = new LoginManager();
    private static AccessToken nextAccessToken;

    public static LoginManager getInstance() {
        return instance;
    }

    /** The token the next login ends with (called by the run or a test only). */
    public static void setNextAccessToken(AccessToken accessToken) {
        nextAccessToken = accessToken;
    }

    /** Opens the login screen; its result goes to the CallbackManager. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // permissions are ignored here; the SDK asks the user to grant them, and the resulting
        // token records which were granted.
        activity.startActivityForResult(new Intent("com.facebook.LOGIN"), LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            AccessToken accessToken = nextAccessToken;
            nextAccessToken = null;
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (accessToken == null) {
                callback.onError(new FacebookException("Login failed: no access token"));
            } else {
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken));
            }
        });
    }
}
