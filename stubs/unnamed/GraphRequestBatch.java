// Stand-ins for Facebook SDK (core) internals that ProgressOutputStream uses: GraphRequestBatch (with
// its Callback and OnProgressCallback), RequestOutputStream, RequestProgress,
// FacebookSdk.getOnProgressThreshold and the SDK's CrashShieldHandler.
package unnamed;

import android.os.Handler;

import com.facebook.GraphRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

class GraphRequestBatch {
    final List<GraphRequestBatch.Callback> callbacks = new ArrayList<>();
    private final Handler callbackHandler;

    GraphRequestBatch(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    /** The batch's callbacks. */
    List<GraphRequestBatch.Callback> getCallbacks() {
        return callbacks;
    }

    /** The handler callbacks run on, or null to run them in place. */
    Handler getCallbackHandler() {
        return callbackHandler;
    }

    interface Callback {
    }

    interface OnProgressCallback extends Callback {
        void onBatchProgress(GraphRequestBatch batch, long current, long max);
    }
}

interface RequestOutputStream {
    void setCurrentRequest(GraphRequest request);
}

/** One request's progress: bytes added, and the last amount reported. */
class RequestProgress {
    long progress;
    long lastReported;

    void addProgress(long byteCount) {
        progress += byteCount;
    }

    void reportProgress() {
        lastReported = progress;
    }
}

final class FacebookSdk {
    private FacebookSdk() {
    }

    /** FacebookSdk's progress threshold, in bytes. */
    static long getOnProgressThreshold() {
        // This is always 65536, with no initialization check. FacebookSdk returns the value set by
        // setOnProgressThreshold, 65536 by default, and throws if the SDK is not initialized.
        return 65536L;
    }
}

/** Objects whose code threw are shielded: their later runs are skipped. */
final class CrashShieldHandler {
    private static final Set<Object> CRASHED = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<>()));

    private CrashShieldHandler() {
    }

    static boolean isObjectCrashing(Object object) {
        return CRASHED.contains(object);
    }

    static void handleThrowable(Throwable thrown, Object object) {
        CRASHED.add(object);
    }
}
