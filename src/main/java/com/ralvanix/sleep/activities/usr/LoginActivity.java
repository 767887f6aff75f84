/*
 * Signs the user in to Firebase through Google or Facebook, then closes the screen. initViews
 * wires the buttons, registers the Facebook callback and builds the Google client. The Google path
 * returns through onActivityResult with request code 9001, and the Facebook path through the
 * CallbackManager that onActivityResult also feeds. Both end in signInWithCredential on a lazily
 * created FirebaseAuth, whose completion saves the user to UserSession; on success onLoginSuccess
 * posts an event and finishes 500 ms later.
 */
package com.ralvanix.sleep.activities.usr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.androidsleep.deeprelax.R;
import com.ralvanix.common.base.BaseApplication;
import com.ralvanix.sleep.activities.WebActivity;
import com.ralvanix.sleep.activities.abs.AbsActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventBusUtil;
import unnamed.EventMessage;
import unnamed.EventReporter;
import unnamed.LogUtil;
import unnamed.ToastUtil;
import unnamed.UserSession;

public class LoginActivity
        extends AbsActivity
        implements View.OnClickListener {

    /**
     * Created on first credential sign-in, not in initViews; both completion handlers read the
     * current user from it.
     */
    public FirebaseAuth firebaseAuth;
    /**
     * Built by configureGoogleSignIn; signInWithGoogle takes its sign-in intent from it.
     */
    public GoogleSignInClient googleSignInClient;

    /**
     * Must exist before a Facebook login starts and be fed each activity result, or the callback
     * registered on it never runs.
     */
    public CallbackManager facebookCallbackManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        // If a step throws, the remaining wiring is skipped without notice, while the finally
        // block still sends the open event.
        try {
            findView(R.id.iv_close).setOnClickListener(this);
            findView(R.id.ll_google).setOnClickListener(this);
            findView(R.id.ll_facebook).setOnClickListener(this);
            TextView serviceTxt = (TextView) findView(R.id.tv_terms_service);
            serviceTxt.setOnClickListener(this);
            serviceTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            registerFacebookCallback();
            configureGoogleSignIn();
        } catch (Exception ignored) {
        } finally {
            EventReporter.sendRegOpen();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            finish();
        } else if (view.getId() == R.id.ll_google) {
            signInWithGoogle();
        } else if (view.getId() == R.id.ll_facebook) {
            signInWithFacebook();
        } else if (view.getId() == R.id.tv_terms_service) {
            WebActivity.start(this);
        }
    }

    public static void launch(Context context) {
        Intent in = new Intent(context, LoginActivity.class);
        ContextCompat.startActivity(context, in, null);
    }

    /**
     * 调起Facebook登录
     */
    public final void signInWithFacebook() {
        // The outcome is delivered to the callback set up in registerFacebookCallback, after
        // onActivityResult passes the result to the callback manager.
        List<String> permissionNeeds = new ArrayList<>();
        permissionNeeds.add("email");
        permissionNeeds.add("public_profile");
        LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);
    }

    /**
     * 调起Google登录
     */
    public final void signInWithGoogle() {
        // Create and launch sign-in intent
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // The loading indicator stays up until the sign-in result or a Firebase completion handler
        // dismisses it.
        startActivityForResult(signInIntent, 9001, null);
        showLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook manager sees every result, whatever the request code, before the Google
        // check below.
        if (facebookCallbackManager != null) {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // 9001 is the request code of the Google sign-in intent (request codes fit in 16 bits)
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                LogUtil.logDebug("firebaseAuthWithGoogle:" + account.getId());
                firebaseAuthWithGoogle(account.getIdToken());
            } catch (ApiException e) {
                // Google Sign In failed
                LogUtil.logError("Google sign in failed\r\n" + e.getMessage() + "\r\n" + e.getStatusCode());
                dismissLoading();
            }
        }
    }

    /**
     * 使用Google Token登录Firebase
     *
     * @param idToken 用户Token
     */
    public final void firebaseAuthWithGoogle(String idToken) {
        // An empty or null token, for example from an account lacking one, ends the attempt with
        // loading dismissed and no message shown.
        if (TextUtils.isEmpty(idToken)) {
            dismissLoading();
            return;
        }
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        if (firebaseAuth == null) {
            firebaseAuth = FirebaseAuth.getInstance();
        }
        // Registering with this activity ties the listener to its lifecycle; the handler dismisses
        // loading in both outcomes.
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, this::onGoogleSignInComplete);
    }

    private void onGoogleSignInComplete(Task task) {
        if (task.isSuccessful()) {
            // Sign in success, save the signed-in user's information
            LogUtil.logDebug("signInWithCredential:success");
            UserSession.saveUserInfo(firebaseAuth.getCurrentUser());
            onLoginSuccess();
        } else {
            // If sign in fails, display a message to the user.
            LogUtil.logDebug("signInWithCredential:failure\r\n" + task.getException());
            ToastUtil.getInstance().showToast("Login failed, please try again!");
        }
        dismissLoading();
    }

    /**
     * 使用Facebook Token登录Firebase
     *
     * @param token 用户Token
     */
    public final void firebaseAuthWithFacebook(AccessToken token) {
        // Unlike the Google path there is no empty-token check here; loading was already shown by
        // the Facebook onSuccess callback.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        if (firebaseAuth == null) {
            firebaseAuth = FirebaseAuth.getInstance();
        }
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, this::onFacebookSignInComplete);
    }

    private void onFacebookSignInComplete(Task task) {
        if (task.isSuccessful()) {
            // Sign in success, save the signed-in user's information
            LogUtil.logDebug("signInWithCredential:success");
            UserSession.saveUserInfo(firebaseAuth.getCurrentUser());
            onLoginSuccess();
        } else {
            // If sign in fails, display a message to the user.
            LogUtil.logDebug("signInWithCredential:failure\r\n" + task.getException());
            ToastUtil.getInstance().showToast("Login failed, please try again!");
        }
        dismissLoading();
    }

    private void finishAfterLogin() {
        ToastUtil.getInstance().showToast("login successful");
        finish();
    }

    /**
     * 注册回调处理器
     */
    public final void registerFacebookCallback() {
        // Callback registration
        facebookCallbackManager = CallbackManager.Factory.create();
        // Only onSuccess continues to Firebase and shows loading; cancel and error just log, and
        // since they show no loading there is nothing to dismiss.
        LoginManager.getInstance().registerCallback(facebookCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        LogUtil.logDebug("facebook:onSuccess:" + loginResult);
                        showLoading();
                        firebaseAuthWithFacebook(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.logDebug("facebook:onCancel");
                    }

                    @Override
                    public void onError(@NonNull FacebookException error) {
                        LogUtil.logDebug("facebook:onError---->" + error);
                    }
                });
    }

    /**
     * 配置Google登录参数
     */
    public final void configureGoogleSignIn() {
        // Requesting an ID token for the web client ID makes the returned account carry the token
        // that firebaseAuthWithGoogle needs; requestEmail adds the email address.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    /**
     * 登录成功回调方法
     */
    public final void onLoginSuccess() {
        // The event with data true under this class's hash is posted right away, while the toast
        // and finish wait 500 ms on the main handler, so listeners hear of the login before the
        // screen closes.
        EventReporter.sendRegSuccess();
        BaseApplication.getInstance().getMainHandler().postDelayed(this::finishAfterLogin, 500);
        EventBusUtil.post(new EventMessage<>(LoginActivity.class.hashCode(), true));
    }
}
