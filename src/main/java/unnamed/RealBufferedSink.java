package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Objects;

import okio.ByteString;

public final class RealBufferedSink implements BufferedSink {
  public final Buffer buffer = new Buffer();
  public final Sink sink;
  public boolean closed;

  public RealBufferedSink(Sink sink) {
    Objects.requireNonNull(sink, "sink == null");
    this.sink = sink;
  }

  @Override public BufferedSink G(int b) {
    if (closed) throw new IllegalStateException("closed");
    buffer.n0(b);
    return emitCompleteSegments();
  }

  @Override public BufferedSink write(byte[] source) {
    if (closed) throw new IllegalStateException("closed");
    buffer.l0(source);
    return emitCompleteSegments();
  }

  @Override public BufferedSink write(ByteString byteString) {
    if (closed) throw new IllegalStateException("closed");
    buffer.i0(byteString);
    return emitCompleteSegments();
  }

  @Override public BufferedSink emitCompleteSegments() {
    if (closed) throw new IllegalStateException("closed");
    long byteCount = buffer.c();
    if (byteCount > 0) sink.write(buffer, byteCount);
    return this;
  }

  @Override public BufferedSink writeUtf8(String string) {
    if (closed) throw new IllegalStateException("closed");
    buffer.t0(string);
    return emitCompleteSegments();
  }

  @Override public BufferedSink c0(long value) {
    if (closed) throw new IllegalStateException("closed");
    buffer.o0(value);
    return emitCompleteSegments();
  }

  @Override public void close() {
    if (closed) return;

    // Emit buffered data to the underlying sink. If this fails, we still need
    // to close the sink; otherwise we risk leaking resources.
    Throwable thrown = null;
    try {
      if (buffer.b > 0) {
        sink.write(buffer, buffer.b);
      }
    } catch (Throwable e) {
      thrown = e;
    }

    try {
      sink.close();
    } catch (Throwable e) {
      if (thrown == null) thrown = e;
    }

    closed = true;

    if (thrown != null) {
      ee2.e(thrown);
      throw null;
    }
  }

  @Override public void flush() throws IOException {
    if (closed) throw new IllegalStateException("closed");
    if (buffer.b > 0) {
      sink.write(buffer, buffer.b);
    }
    sink.flush();
  }

  @Override public boolean isOpen() {
    return !closed;
  }

  @Override public Buffer buffer() {
    return buffer;
  }

  @Override public Timeout timeout() {
    return sink.timeout();
  }

  @Override public BufferedSink write(byte[] source, int offset, int byteCount) {
    if (closed) throw new IllegalStateException("closed");
    buffer.m0(source, offset, byteCount);
    return emitCompleteSegments();
  }

  @Override public void write(Buffer source, long byteCount) {
    if (closed) throw new IllegalStateException("closed");
    buffer.write(source, byteCount);
    emitCompleteSegments();
  }

  @Override public long writeAll(Source source) {
    if (source == null) throw new IllegalArgumentException("source == null");
    long totalBytesRead = 0;
    for (long readCount; (readCount = source.read(buffer, 8192)) != -1; ) {
      totalBytesRead += readCount;
      emitCompleteSegments();
    }
    return totalBytesRead;
  }

  @Override public BufferedSink v(long value) {
    if (closed) throw new IllegalStateException("closed");
    buffer.p0(value);
    return emitCompleteSegments();
  }

  @Override public BufferedSink w(int s) {
    if (closed) throw new IllegalStateException("closed");
    buffer.r0(s);
    return emitCompleteSegments();
  }

  @Override public int write(ByteBuffer source) {
    if (closed) throw new IllegalStateException("closed");
    int result = buffer.write(source);
    emitCompleteSegments();
    return result;
  }

  @Override public BufferedSink y(int i) {
    if (closed) throw new IllegalStateException("closed");
    buffer.q0(i);
    return emitCompleteSegments();
  }

  @Override public String toString() {
    return "buffer(" + sink + ")";
  }
}
