/*
 * Counts the bytes passed to the wrapped stream while a Graph request batch is written, crediting
 * them to the RequestProgress of the request that setCurrentRequest last selected. addProgress
 * runs after every write. It calls notifyProgress once the total has grown by the SDK's progress
 * threshold since the last report, or has reached maxProgress. notifyProgress delivers
 * onBatchProgress to each OnProgressCallback of the batch, through the batch's Handler when it has
 * one. close reports every request's progress and sends one final batch notification.
 */
package unnamed;

import android.os.Handler;

import com.facebook.GraphRequest;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressOutputStream extends FilterOutputStream implements RequestOutputStream {
    public RequestProgress currentProgress;
    public final GraphRequestBatch requests;
    public final Map<GraphRequest, RequestProgress> progressMap;
    public final long maxProgress;
    public final long progressThreshold;
    /**
     * Total bytes written across all requests; each request's own count is kept in progressMap.
     */
    public long numBytesWritten;
    /**
     * The byte total at the last batch notification, used both to throttle and to skip repeat
     * reports.
     */
    public long lastReportedBytes;

    public ProgressOutputStream(OutputStream out, GraphRequestBatch requests, Map<GraphRequest, RequestProgress> progressMap, long maxProgress) {
        super(out);
        Intrinsics.checkNotNullParameter(out, "out");
        Intrinsics.checkNotNullParameter(requests, "requests");
        Intrinsics.checkNotNullParameter(progressMap, "progressMap");
        this.requests = requests;
        this.progressMap = progressMap;
        this.maxProgress = maxProgress;
        // The threshold is read once here, so later SDK changes do not affect this stream.
        this.progressThreshold = FacebookSdk.getOnProgressThreshold();
    }

    @Override
    public void setCurrentRequest(GraphRequest request) {
        // A request missing from progressMap also gives null; its bytes then count only toward the
        // batch total.
        this.currentProgress = request != null ? this.progressMap.get(request) : null;
    }

    public final void addProgress(long byteCount) {
        RequestProgress progress = this.currentProgress;
        if (progress != null) {
            progress.addProgress(byteCount);
        }
        this.numBytesWritten += byteCount;
        // With a threshold of 8192 and a last report at 0, the write that brings the total to 8192
        // notifies; a maxProgress of 5000 would notify as soon as 5000 is reached.
        if (this.numBytesWritten >= this.lastReportedBytes + this.progressThreshold || this.numBytesWritten >= this.maxProgress) {
            notifyProgress();
        }
    }

    @Override
    public void close() throws IOException {
        super.close();
        // The wrapped stream is closed first, then each request reports its own progress before
        // the final batch notification.
        Iterator<RequestProgress> it = this.progressMap.values().iterator();
        while (it.hasNext()) {
            it.next().reportProgress();
        }
        notifyProgress();
    }

    public final void notifyProgress() {
        long written = this.numBytesWritten;
        // When nothing new was written since the last report, no callback fires, so close after a
        // full report sends no duplicate.
        if (written > this.lastReportedBytes) {
            for (final GraphRequestBatch.Callback callback : this.requests.getCallbacks()) {
                if (callback instanceof GraphRequestBatch.OnProgressCallback) {
                    Handler handler = this.requests.getCallbackHandler();
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (CrashShieldHandler.isObjectCrashing(this)) {
                                    return;
                                }
                                // The posted callback reads the byte count when it runs, which can
                                // be higher than the written value captured for this round.
                                try {
                                    ((GraphRequestBatch.OnProgressCallback) callback).onBatchProgress(ProgressOutputStream.getRequests(ProgressOutputStream.this), ProgressOutputStream.this.getProcessedBytes(), ProgressOutputStream.this.getMaxProgress());
                                } catch (Throwable throwable) {
                                    CrashShieldHandler.handleThrowable(throwable, this);
                                }
                            }
                        });
                    } else {
                        ((GraphRequestBatch.OnProgressCallback) callback).onBatchProgress(this.requests, written, this.maxProgress);
                    }
                }
            }
            // Updated only after every callback has been dispatched or posted.
            this.lastReportedBytes = this.numBytesWritten;
        }
    }

    @Override
    public void write(int i) throws IOException {
        this.out.write(i);
        addProgress(1L);
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        this.out.write(buffer);
        addProgress(buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        this.out.write(buffer, offset, count);
        addProgress(count);
    }

    public static final GraphRequestBatch getRequests(ProgressOutputStream stream) {
        return stream.requests;
    }

    public final long getProcessedBytes() {
        return this.numBytesWritten;
    }

    public final long getMaxProgress() {
        return this.maxProgress;
    }
}
