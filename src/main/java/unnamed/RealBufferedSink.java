/*
 * Buffers writes in memory in front of a Sink. Each write method appends to buffer and then calls
 * emitCompleteSegments, which passes only completed segments downstream and keeps the rest. flush
 * and close send everything, and close also closes the sink. After close, most write methods throw
 * IllegalStateException, while isOpen, buffer, timeout and toString still work.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Objects;

import okio.ByteString;

public final class RealBufferedSink implements BufferedSink {
  public final Buffer buffer = new Buffer();
  public final Sink sink;
  /**
   * Set only by close, after both the final write and sink.close have been attempted.
   */
  public boolean closed;

  public RealBufferedSink(Sink sink) {
    Objects.requireNonNull(sink, "sink == null");
    this.sink = sink;
  }

  @Override public BufferedSink writeByte(int b) {
    if (closed) throw new IllegalStateException("closed");
    buffer.writeByte(b);
    return emitCompleteSegments();
  }

  @Override public BufferedSink write(byte[] source) {
    if (closed) throw new IllegalStateException("closed");
    buffer.write(source);
    return emitCompleteSegments();
  }

  @Override public BufferedSink write(ByteString byteString) {
    if (closed) throw new IllegalStateException("closed");
    buffer.write(byteString);
    return emitCompleteSegments();
  }

  @Override public BufferedSink emitCompleteSegments() {
    if (closed) throw new IllegalStateException("closed");
    // Only the count reported by completeSegmentByteCount is sent; bytes past it stay in buffer
    // for a later write, flush or close, and a count of zero sends nothing.
    long byteCount = buffer.completeSegmentByteCount();
    if (byteCount > 0) sink.write(buffer, byteCount);
    return this;
  }

  @Override public BufferedSink writeUtf8(String string) {
    if (closed) throw new IllegalStateException("closed");
    buffer.writeUtf8(string);
    return emitCompleteSegments();
  }

  @Override public BufferedSink writeDecimalLong(long value) {
    if (closed) throw new IllegalStateException("closed");
    buffer.writeDecimalLong(value);
    return emitCompleteSegments();
  }

  @Override public void close() {
    if (closed) return;

    // Emit buffered data to the underlying sink. If this fails, we still need
    // to close the sink; otherwise we risk leaking resources.
    Throwable thrown = null;
    try {
      if (buffer.size > 0) {
        sink.write(buffer, buffer.size);
      }
    } catch (Throwable e) {
      thrown = e;
    }

    try {
      sink.close();
    } catch (Throwable e) {
      // If both steps fail, the write error wins and the close error is dropped.
      if (thrown == null) thrown = e;
    }

    // closed is set even after a failure, so a repeat close returns at once instead of writing
    // again.
    closed = true;

    if (thrown != null) {
      Util.sneakyRethrow(thrown);
      throw null;
    }
  }

  @Override public void flush() throws IOException {
    if (closed) throw new IllegalStateException("closed");
    // Unlike the write methods, flush sends the whole buffer, partial segments included, before
    // flushing the sink.
    if (buffer.size > 0) {
      sink.write(buffer, buffer.size);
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
    buffer.write(source, offset, byteCount);
    return emitCompleteSegments();
  }

  @Override public void write(Buffer source, long byteCount) {
    if (closed) throw new IllegalStateException("closed");
    buffer.write(source, byteCount);
    emitCompleteSegments();
  }

  @Override public long writeAll(Source source) {
    // Reads up to 8192 bytes per pass straight into buffer until source returns -1; e.g. reads of
    // 8192, 8192 and 3616 followed by -1 return 20000.
    if (source == null) throw new IllegalArgumentException("source == null");
    long totalBytesRead = 0;
    for (long readCount; (readCount = source.read(buffer, 8192)) != -1; ) {
      totalBytesRead += readCount;
      emitCompleteSegments();
    }
    return totalBytesRead;
  }

  @Override public BufferedSink writeHexadecimalUnsignedLong(long value) {
    if (closed) throw new IllegalStateException("closed");
    buffer.writeHexadecimalUnsignedLong(value);
    return emitCompleteSegments();
  }

  @Override public BufferedSink writeShort(int s) {
    if (closed) throw new IllegalStateException("closed");
    buffer.writeShort(s);
    return emitCompleteSegments();
  }

  @Override public int write(ByteBuffer source) {
    if (closed) throw new IllegalStateException("closed");
    // Returns the count that buffer.write reported, not what reached the sink.
    int result = buffer.write(source);
    emitCompleteSegments();
    return result;
  }

  @Override public BufferedSink writeInt(int i) {
    if (closed) throw new IllegalStateException("closed");
    buffer.writeInt(i);
    return emitCompleteSegments();
  }

  @Override public String toString() {
    return "buffer(" + sink + ")";
  }
}
