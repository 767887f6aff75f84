/*
 * Tests LoginActivity's Google and Facebook buttons all the way to what a sign-in leaves behind:
 * the saved user session, a post to the local server's /v2/user endpoint, the closed loading
 * dialog, a sticky EventBus message and the activity finishing. Each test first sets the account
 * the sign-in library hands out next. signIn then clicks a button and feeds a result back to the
 * screen it started, so the activity's result path runs as it would after a real sign-in screen.
 * setUp resets the shared state (server, preferences, Firebase user, sticky events) so one test
 * cannot leak into another.
 */
package com.ralvanix.sleep.activities.usr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.androidsleep.deeprelax.R;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.ralvanix.sleep.server.ApiServer;
import com.ralvanix.sleep.server.LocalServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import unnamed.EventMessage;
import unnamed.SpUtil;
import unnamed.UserSession;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server starts before any activity exists, so the sign-in's user post has somewhere
        // to go.
        LocalServer.start();
        SpUtil.init(RuntimeEnvironment.getApplication(), "login-test");
        // Firebase's current user is process-wide; signing out first means the uid checked later
        // comes only from this test's sign-in.
        FirebaseAuth.getInstance().signOut();
        // the app is already in front, its paywall answered on the main screen
        Robolectric.setupActivity(AppCompatActivity.class);
        // Cleared after the foreground activity starts and before LoginActivity is built, so the
        // sticky-event checks see only what LoginActivity posts; the cancelled test relies on this
        // being empty.
        EventBus.getDefault().removeAllStickyEvents();
        // setup() runs create, start and resume, so the buttons are laid out and clickable.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Presses a sign-in button; the sign-in screen answers with the given result. */
    private void signIn(int button, int resultCode) {
        activity.findViewById(button).performClick();
        // Takes the intent the click started; the click must have started an activity for result,
        // or this dereferences null.
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Passing back the same intent matches the result to that request's code and dispatches it
        // to the activity's onActivityResult with empty data.
        shadowOf(activity).receiveResult(screen, resultCode, new Intent());
    }

    private Map<String, String> awaitUserPost(int before) throws InterruptedException {
        // idleUntil keeps running the looper until the predicate holds; with 2 earlier posts,
        // before is 2 and get(2) is the first post this test caused.
        LocalServer.idleUntil(() -> ApiServer.posts("/v2/user").size() > before);
        return ApiServer.posts("/v2/user").get(before);
    }

    @Test
    public void googleSignInSavesAndPostsTheUserAndTellsSettings() throws Exception {
        GoogleSignIn.setNextAccount(new GoogleSignInAccount("g-7", "id-7", "bo@example.com", "Bo", null));
        // Counted before the click so earlier tests' posts are skipped.
        int before = ApiServer.posts("/v2/user").size();
        signIn(R.id.ll_google, Activity.RESULT_OK);

        assertEquals("Bo", UserSession.getUserName());
        // 0 is the channel value the Google path stores.
        assertEquals(0, UserSession.getLoginChannel());
        Map<String, String> posted = awaitUserPost(before);
        assertEquals("google", posted.get("type"));
        // The posted identifier is the Firebase uid, not the Google account's id.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), posted.get("identifier"));
        assertEquals("bo@example.com", posted.get("email"));
        // The loading dialog the click opened must be dismissed once the post has gone out.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        EventMessage<?> event = EventBus.getDefault().getStickyEvent(EventMessage.class);
        // The code is the sending class's hashCode, so listeners tell login results from other
        // messages by that value.
        assertEquals(LoginActivity.class.hashCode(), event.getCode());
        assertEquals(true, event.getData());
        // The finish comes after a delay; 500 ms of main-looper time covers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledGoogleSignInClosesTheLoadingAndStaysLoggedOut() {
        signIn(R.id.ll_google, Activity.RESULT_CANCELED);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A cancelled result saves no user and posts no event.
        assertNull(UserSession.loadUserInfo());
        assertNull(EventBus.getDefault().getStickyEvent(EventMessage.class));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void facebookSignInSavesThePostedUserThatAccountInfoShows() throws Exception {
        LoginManager.setNextAccessToken(new AccessToken("fb-tok", "fb-9", "Cy", "cy@example.com"));
        int before = ApiServer.posts("/v2/user").size();
        signIn(R.id.ll_facebook, Activity.RESULT_OK);

        Map<String, String> posted = awaitUserPost(before);
        assertEquals("facebook", posted.get("type"));
        // For Facebook the identifier is the token's user id, unlike Google's Firebase uid.
        assertEquals("fb-9", posted.get("identifier"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A fresh AccountInfoActivity reads only the saved user, so this checks what was stored
        // rather than LoginActivity's own views.
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        assertEquals("Cy", ((TextView) info.findViewById(R.id.tv_account_name)).getText().toString());
        assertEquals("cy@example.com", ((TextView) info.findViewById(R.id.tv_account_email)).getText().toString());
        ImageView type = info.findViewById(R.id.iv_account_type);
        // getCreatedFromResId gives the resource the icon was loaded from, so this tells which
        // channel icon was chosen.
        assertEquals(R.mipmap.icon_facebook, shadowOf(type.getDrawable()).getCreatedFromResId());
    }
}
