// Stand-ins for Facebook SDK (core) internals that ProgressOutputStream uses: GraphRequestBatch (lj,
// with its Callback lj.a and OnProgressCallback lj.b), RequestOutputStream (tj), RequestProgress (uj),
// FacebookSdk.getOnProgressThreshold (jj.v), Kotlin's Intrinsics.checkNotNullParameter (p82.e) and
// the SDK's CrashShieldHandler (yn).
package unnamed;

import android.os.Handler;

import com.facebook.GraphRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

class lj {
    final List<lj.a> callbacks = new ArrayList<>();
    private final Handler callbackHandler;

    lj(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    /** The batch's callbacks. */
    List<lj.a> u() {
        return callbacks;
    }

    /** The handler callbacks run on, or null to run them in place. */
    Handler s() {
        return callbackHandler;
    }

    interface a {
    }

    interface b extends a {
        void b(lj batch, long current, long max);
    }
}

interface tj {
    void a(GraphRequest request);
}

/** One request's progress: bytes added, and the last amount reported. */
class uj {
    long progress;
    long lastReported;

    void a(long byteCount) {
        progress += byteCount;
    }

    void c() {
        lastReported = progress;
    }
}

final class jj {
    private jj() {
    }

    /** FacebookSdk's progress threshold, in bytes. */
    static long v() {
        return 65536L;
    }
}

final class p82 {
    private p82() {
    }

    static void e(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }
}

/** Objects whose code threw are shielded: their later runs are skipped. */
final class yn {
    private static final Set<Object> CRASHED = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<>()));

    private yn() {
    }

    static boolean d(Object object) {
        return CRASHED.contains(object);
    }

    static void b(Throwable thrown, Object object) {
        CRASHED.add(object);
    }
}
