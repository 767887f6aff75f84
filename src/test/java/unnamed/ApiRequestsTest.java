/*
 * Sends real requests through HttpUtil and EventReporter to the in-process server and checks what
 * arrives. A logged event carries its parameters, the device id and a signature; refused,
 * malformed and unreachable requests reach onError. Recorder keeps the callbacks in order so each
 * exchange can be compared as one list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralvanix.sleep.server.ApiServer;
import com.ralvanix.sleep.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {

    /** Writes down each callback as it comes. */
    private static class Recorder extends HttpCallback {
        /**
         * Callbacks are appended in the order they come; an error is stored as "code msg".
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onSuccess(String body) {
            calls.add(body);
        }

        @Override
        public void onError(int code, String msg) {
            calls.add(code + " " + msg);
        }

        @Override
        public void onFinish() {
            calls.add("finish");
        }

        void await() throws InterruptedException {
            // finish is the last callback, so waiting for it waits for the whole exchange.
            LocalServer.idleUntil(() -> calls.contains("finish"));
        }
    }

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SpUtil.init(app, "api-test");
        // A fixed device id so the logged uuid can be compared.
        SpUtil.put("SP_DEVICE_UUID", "device-1");
    }

    @Test
    public void eventReachesTheLogWithItsParamsSignedAndTheDeviceId() throws Exception {
        EventReporter.sendRitualClose("735,1105", 42);
        // Other tests in this JVM log to the same server: pick this one out.
        LocalServer.idleUntil(() -> ApiServer.posts("/v2/log/others").stream().anyMatch(p -> "735,1105".equals(p.get("itemids"))));
        Map<String, String> logged = ApiServer.posts("/v2/log/others").stream()
                .filter(p -> "735,1105".equals(p.get("itemids"))).findFirst().get();
        assertEquals("ritual", logged.get("mode"));
        assertEquals("close", logged.get("act"));
        assertEquals("735,1105", logged.get("itemids"));
        assertEquals("42", logged.get("seconds"));
        assertEquals("device-1", logged.get("uuid"));
        // The expected signed string is the parameters in key order, joined as key=value with "&";
        // the uuid is not part of it.
        assertEquals(SignUtil.sign("act=close&itemids=735,1105&mode=ritual&seconds=42"), logged.get("sign"));
    }

    @Test
    public void refusedOrFailedRequestsReachOnError() throws Exception {
        RequestParams params = new RequestParams();
        params.put("app", "deepRelax");
        params.put("listid", "999");
        Recorder badList = new Recorder();
        // Correctly signed, but the server knows no list 999, so the answer is 404 with an error
        // body.
        HttpUtil.post(ApiUrls.listUrl + "?sign=" + SignUtil.sign(params.toSignString()), params, badList);
        Recorder emptyBody = new Recorder();
        // No signature and no parameters: the server answers 400 for an empty body.
        HttpUtil.post(ApiUrls.listUrl, new RequestParams(), emptyBody);
        Recorder noServer = new Recorder();
        // Port 1 on loopback has no listener, so the call fails before any HTTP answer.
        HttpUtil.post("http://127.0.0.1:1/v2/list", params, noServer);
        // All three were sent before any wait, so they run at the same time.
        badList.await();
        emptyBody.await();
        noServer.await();
        assertEquals("[start, 404 {\"error\":\"no listid 999\"}, finish]", badList.calls.toString());
        assertEquals("[start, 400 {\"error\":\"empty body\"}, finish]", emptyBody.calls.toString());
        // Only the -1 code is compared, since the message text comes from the failed connection.
        assertTrue(noServer.calls.toString(), noServer.calls.get(1).startsWith("-1 "));
    }
}
