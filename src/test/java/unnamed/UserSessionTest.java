/*
 * Robolectric tests of UserSession against the local server. In the first test, a Facebook sign-in
 * through Firebase is saved, read back and posted to /v2/user, then cleared by saving the
 * signed-out user. The second test checks that an upload the server refuses is retried. Both tests
 * use LocalServer.idleUntil to wait for the post, its toast and the retries to appear. refusals()
 * counts the "identifier required" lines logged under tag LogUtil.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.AccessToken;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.ralvanix.sleep.server.ApiServer;
import com.ralvanix.sleep.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        SpUtil.init(RuntimeEnvironment.getApplication(), "user-test");
        // The retry count is set through a static setter, so it is zeroed before each test; the
        // retry test expects exactly 3 afterwards.
        UserSession.setRetryCount(0);
    }

    @Test
    public void facebookUserIsSavedAndPostedThenClearedOnSignOut() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb-42", "Ann Lee", "ann@example.com"));
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signInWithCredential(FacebookAuthProvider.getCredential("fb-token"));
        // Posts already recorded are counted first, so the post this save makes is the one at
        // index before.
        int before = ApiServer.posts("/v2/user").size();
        TimeZone zone = TimeZone.getDefault();
        // The zone is switched only around saveUserInfo and restored straight after; the posted
        // UTC field must then read -5.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00")); // west of Greenwich
        UserSession.saveUserInfo(auth.getCurrentUser());
        TimeZone.setDefault(zone);

        assertEquals("Ann Lee", UserSession.getUserName());
        assertEquals("ann@example.com", UserSession.getUserEmail());
        assertEquals(1, UserSession.getLoginChannel());
        LocalServer.idleUntil(() -> ApiServer.posts("/v2/user").size() > before);
        Map<String, String> posted = ApiServer.posts("/v2/user").get(before);
        assertEquals("facebook", posted.get("type"));
        assertEquals("fb-42", posted.get("identifier"));
        assertEquals("Ann Lee", posted.get("nickname"));
        assertEquals("ann@example.com", posted.get("email"));
        assertEquals("-5", posted.get("UTC"));
        LocalServer.idleUntil(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));

        auth.signOut();
        // After signOut, getCurrentUser gives null, and saving null clears the stored user: no
        // info, an empty name and channel 0.
        UserSession.saveUserInfo(auth.getCurrentUser());
        assertNull(UserSession.loadUserInfo());
        assertEquals("", UserSession.getUserName());
        assertEquals(0, UserSession.getLoginChannel());
    }

    @Test
    public void refusedUploadIsRetriedThreeTimesOneSecondApart() throws Exception {
        UserSession.uploadUserInfo("Ann", "", "", "google", "");
        LocalServer.idleUntil(() -> {
            // Each poll advances the main looper by one second so a delayed retry can run; 4
            // refusals are the first upload plus three retries.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return refusals() == 4;
        });
        // Five more idle seconds show that no fourth retry follows: both counts must stay where
        // they were.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(3, UserSession.getRetryCount());
        assertEquals(4, refusals());
    }

    private static long refusals() {
        return ShadowLog.getLogsForTag("LogUtil").stream()
                .filter(log -> log.msg.contains("identifier required")).count();
    }
}
