// Stand-ins for Okio 1.x: Buffer (a growable byte array here, in place of segments; b is its size),
// Sink, Source, Timeout, BufferedSink (the method names its callers use: G writeByte, w writeShort,
// y writeInt, c0 writeDecimalLong, v writeHexadecimalUnsignedLong) and Util.sneakyRethrow (ee2.e).
package unnamed;

import java.io.Closeable;
import java.io.Flushable;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import okio.ByteString;

final class Buffer implements Sink {
    static final int SEGMENT_SIZE = 8192;

    byte[] data = new byte[SEGMENT_SIZE];
    long b;

    private void append(byte[] source, int offset, int byteCount) {
        int size = (int) b;
        if (size + byteCount > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, size + byteCount));
        }
        System.arraycopy(source, offset, data, size, byteCount);
        b = size + byteCount;
    }

    /** writeByte */
    Buffer n0(int value) {
        return m0(new byte[] {(byte) value}, 0, 1);
    }

    Buffer l0(byte[] source) {
        return m0(source, 0, source.length);
    }

    Buffer m0(byte[] source, int offset, int byteCount) {
        append(source, offset, byteCount);
        return this;
    }

    Buffer i0(ByteString byteString) {
        return l0(byteString.toByteArray());
    }

    /** writeUtf8 */
    Buffer t0(String string) {
        return l0(string.getBytes(StandardCharsets.UTF_8));
    }

    /** writeDecimalLong */
    Buffer o0(long value) {
        return t0(Long.toString(value));
    }

    /** writeHexadecimalUnsignedLong */
    Buffer p0(long value) {
        return t0(Long.toHexString(value));
    }

    /** writeShort, big-endian */
    Buffer r0(int value) {
        return l0(new byte[] {(byte) (value >>> 8), (byte) value});
    }

    /** writeInt, big-endian */
    Buffer q0(int value) {
        return l0(new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value});
    }

    /** The bytes in full segments, ready to be written on. */
    long c() {
        return b - b % SEGMENT_SIZE;
    }

    /** Moves byteCount bytes from the head of source to the end of this buffer. */
    @Override
    public void write(Buffer source, long byteCount) {
        if (byteCount < 0 || byteCount > source.b) {
            throw new IllegalArgumentException("byteCount " + byteCount + " > size " + source.b);
        }
        int count = (int) byteCount;
        append(source.data, 0, count);
        System.arraycopy(source.data, count, source.data, 0, (int) source.b - count);
        source.b -= count;
    }

    int write(ByteBuffer source) {
        int byteCount = source.remaining();
        byte[] bytes = new byte[byteCount];
        source.get(bytes);
        append(bytes, 0, byteCount);
        return byteCount;
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }

    @Override
    public Timeout timeout() {
        return Timeout.NONE;
    }
}

interface Sink extends Closeable, Flushable {
    void write(Buffer source, long byteCount);

    Timeout timeout();
}

interface Source {
    /** Reads up to byteCount bytes into sink; -1 when exhausted. */
    long read(Buffer sink, long byteCount);
}

class Timeout {
    static final Timeout NONE = new Timeout();
}

interface BufferedSink extends Sink, WritableByteChannel {
    Buffer buffer();

    BufferedSink write(byte[] source);

    BufferedSink write(byte[] source, int offset, int byteCount);

    BufferedSink write(ByteString byteString);

    long writeAll(Source source);

    BufferedSink writeUtf8(String string);

    BufferedSink G(int b);

    BufferedSink w(int s);

    BufferedSink y(int i);

    BufferedSink c0(long value);

    BufferedSink v(long value);

    BufferedSink emitCompleteSegments();
}

final class ee2 {
    private ee2() {
    }

    /** Throws the given throwable, checked or not, without declaring it. */
    static void e(Throwable thrown) {
        ee2.<RuntimeException>rethrow(thrown);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
