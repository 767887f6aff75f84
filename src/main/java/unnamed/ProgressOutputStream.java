package unnamed;

import android.os.Handler;

import com.facebook.GraphRequest;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

public final class ProgressOutputStream extends FilterOutputStream implements tj {
    public uj currentProgress;
    public final lj requests;
    public final Map<GraphRequest, uj> progressMap;
    public final long maxProgress;
    public final long progressThreshold;
    public long numBytesWritten;
    public long lastReportedBytes;

    public ProgressOutputStream(OutputStream out, lj requests, Map<GraphRequest, uj> progressMap, long maxProgress) {
        super(out);
        p82.e(out, "out");
        p82.e(requests, "requests");
        p82.e(progressMap, "progressMap");
        this.requests = requests;
        this.progressMap = progressMap;
        this.maxProgress = maxProgress;
        this.progressThreshold = jj.v();
    }

    @Override
    public void a(GraphRequest request) {
        this.currentProgress = request != null ? this.progressMap.get(request) : null;
    }

    public final void addProgress(long byteCount) {
        uj progress = this.currentProgress;
        if (progress != null) {
            progress.a(byteCount);
        }
        this.numBytesWritten += byteCount;
        if (this.numBytesWritten >= this.lastReportedBytes + this.progressThreshold || this.numBytesWritten >= this.maxProgress) {
            notifyProgress();
        }
    }

    @Override
    public void close() throws IOException {
        super.close();
        Iterator<uj> it = this.progressMap.values().iterator();
        while (it.hasNext()) {
            it.next().c();
        }
        notifyProgress();
    }

    public final void notifyProgress() {
        long written = this.numBytesWritten;
        if (written > this.lastReportedBytes) {
            for (final lj.a callback : this.requests.u()) {
                if (callback instanceof lj.b) {
                    Handler handler = this.requests.s();
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (yn.d(this)) {
                                    return;
                                }
                                try {
                                    ((lj.b) callback).b(ProgressOutputStream.getRequests(ProgressOutputStream.this), ProgressOutputStream.this.getProcessedBytes(), ProgressOutputStream.this.getMaxProgress());
                                } catch (Throwable throwable) {
                                    yn.b(throwable, this);
                                }
                            }
                        });
                    } else {
                        ((lj.b) callback).b(this.requests, written, this.maxProgress);
                    }
                }
            }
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
        p82.e(buffer, "buffer");
        this.out.write(buffer);
        addProgress(buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        p82.e(buffer, "buffer");
        this.out.write(buffer, offset, count);
        addProgress(count);
    }

    public static final lj getRequests(ProgressOutputStream stream) {
        return stream.requests;
    }

    public final long getProcessedBytes() {
        return this.numBytesWritten;
    }

    public final long getMaxProgress() {
        return this.maxProgress;
    }
}
