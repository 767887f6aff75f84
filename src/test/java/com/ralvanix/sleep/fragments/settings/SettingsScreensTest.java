/*
 * Shows each settings screen alone in a bare FragmentActivity and checks the about version, the
 * support form's check and its POST to the in-process server, and the terms and privacy pages.
 * show adds the fragment with commitNow so its view can be searched at once.
 */
package com.ralvanix.sleep.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.androidsleep.deeprelax.R;
import com.ralvanix.sleep.server.ApiServer;
import com.ralvanix.sleep.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import unnamed.SpUtil;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * A plain FragmentActivity, so no app screen sits over the fragment under test.
     */
    private final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);

    private View show(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsTheVersion() {
        assertEquals("Version 1.0", text(show(AboutFragment.newInstance()), R.id.tv_edition));
    }

    @Test
    public void supportRefusesAnEmptyFieldAndSendsFeedbackWithTheButtonOffMeanwhile() throws Exception {
        LocalServer.start();
        SpUtil.init(activity, "support-test");
        View view = show(SupportFragment.newInstance());
        Button send = view.findViewById(R.id.btn_send);
        ((TextView) view.findViewById(R.id.et_content)).setText("Too quiet & dark");
        send.performClick();
        // The body is filled but the mail is not, so the form is refused with a toast.
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());
        // Other tests in this JVM post to the same server, so the posts made so far are counted;
        // this test's post is then at index posts.size().
        List<Map<String, String>> posts = ApiServer.posts("/v2/support");

        ((TextView) view.findViewById(R.id.et_mail)).setText(" me@example.com ");
        // Lets any work posted by the text change run before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        send.performClick();
        // runOneTask runs only the request's onStart, so the button is checked while the request
        // is still pending.
        shadowOf(Looper.getMainLooper()).runOneTask(); // the request's onStart
        assertFalse(send.isClickable());
        // The Success toast comes after okhttp's answer, and by then the button must be clickable
        // again.
        LocalServer.idleUntil(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(send.isClickable());
        Map<String, String> posted = ApiServer.posts("/v2/support").get(posts.size());
        // Fields are sent form-encoded, so decoding gives back the "&", and the mail arrives with
        // its spaces trimmed.
        assertEquals("Too quiet & dark", URLDecoder.decode(posted.get("body"), "UTF-8"));
        assertEquals("me@example.com", URLDecoder.decode(posted.get("email"), "UTF-8"));
    }

    @Test
    public void termsAndPrivacyLoadTheirAssets() throws Exception {
        for (String page : new String[]{"terms.html", "PrivacyPolicy.html"}) {
            // The first argument becomes the title and the second is the asset URL loaded.
            WebViewFragment web = WebViewFragment.newInstance(page, "file:///android_asset/" + page);
            assertEquals(page, text(show(web), R.id.tv_title));
            // a failed image of the page leaves the page
            WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                    new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
            shadowOf(web.webView).getWebViewClient().onReceivedError(web.webView, image, null);
            // The failed sub-resource leaves the asset page as the last URL loaded, with no error
            // page loaded over it.
            assertEquals("file:///android_asset/" + page, shadowOf(web.webView).getLastLoadedUrl());
            assertTrue(activity.getAssets().open(page).available() > 0);
        }
    }
}
