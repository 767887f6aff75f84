/*
 * Sends form POSTs through one shared OkHttpClient and moves OkHttp's background callbacks to the
 * main thread. onStart is posted before the request is queued. When the call ends, exactly one of
 * onSuccess or onError is posted, followed by onFinish.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP helpers.
 */
public final class HttpUtil {
    /**
     * The first alternative takes any hex, colon and dot string that holds a colon, and the second
     * any run of digits and dots. matches() requires the whole host to fit one alternative.
     */
    private static final Pattern IP_ADDRESS = Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");

    /**
     * One client serves every call, so OkHttp's connection pool and dispatcher threads are shared.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private HttpUtil() {
    }

    /** Whether the host is an IPv4 or IPv6 address literal rather than a name. */
    public static boolean isIpAddress(String host) {
        return IP_ADDRESS.matcher(host).matches();
    }

    /**
     * POSTs the params as a form, in the background. The callback runs on the main thread, whether
     * or not its caller (a finished IntentService, say) is still alive.
     */
    public static void post(String url, RequestParams params, HttpCallback callback) {
        // A Handler on the main looper can be posted to from any thread, so the callbacks run on
        // the main thread whoever calls post.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Posted rather than called directly, so it runs on the main thread and, because the
        // handler runs messages in order, before any result posted later.
        mainHandler.post(callback::onStart);
        FormBody.Builder form = new FormBody.Builder();
        // Reads the params map field directly, and entries go into the form in the map's iteration
        // order.
        for (Map.Entry<String, String> entry : params.params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        // enqueue runs the call on OkHttp's dispatcher threads, so this method returns at once.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> {
                    // getMessage may return null, and String.valueOf turns that into "null"
                    // instead of throwing.
                    callback.onError(-1, String.valueOf(e.getMessage()));
                    callback.onFinish();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                String body;
                try {
                    // string() does blocking I/O, so it runs here on OkHttp's thread. A read
                    // failure is routed to onFailure, so the callback still gets onError(-1, …)
                    // and onFinish.
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    // The finally also runs after the catch's return, so the response is closed on
                    // every path.
                    response.close();
                }
                mainHandler.post(() -> {
                    // Only 2xx counts as success. For example, a 404 goes to onError(404, body)
                    // with the server's body as the message.
                    if (code >= 200 && code < 300) {
                        callback.onSuccess(body);
                    } else {
                        callback.onError(code, body);
                    }
                    callback.onFinish();
                });
            }
        });
    }
}
