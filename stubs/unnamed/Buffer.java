// Stand-ins for Okio 1.x: Buffer (a growable byte array here, in place of segments), Sink, Source,
// Timeout, BufferedSink and Util.sneakyRethrow.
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
    long size;

    private void append(byte[] source, int offset, int byteCount) {
        int end = (int) size;
        if (end + byteCount > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, end + byteCount));
        }
        System.arraycopy(source, offset, data, end, byteCount);
        size = end + byteCount;
    }

    Buffer writeByte(int value) {
        return write(new byte[] {(byte) value}, 0, 1);
    }

    Buffer write(byte[] source) {
        return write(source, 0, source.length);
    }

    Buffer write(byte[] source, int offset, int byteCount) {
        append(source, offset, byteCount);
        return this;
    }

    Buffer write(ByteString byteString) {
        return write(byteString.toByteArray());
    }

    /** As UTF-8. */
    Buffer writeUtf8(String string) {
        return write(string.getBytes(StandardCharsets.UTF_8));
    }

    Buffer writeDecimalLong(long value) {
        return writeUtf8(Long.toString(value));
    }

    Buffer writeHexadecimalUnsignedLong(long value) {
        return writeUtf8(Long.toHexString(value));
    }

    /** Big-endian. */
    Buffer writeShort(int value) {
        return write(new byte[] {(byte) (value >>> 8), (byte) value});
    }

    /** Big-endian. */
    Buffer writeInt(int value) {
        return write(new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value});
    }

    /** The bytes in full segments, ready to be written on. */
    long completeSegmentByteCount() {
        return size - size % SEGMENT_SIZE;
    }

    /** Moves byteCount bytes from the head of source to the end of this buffer. */
    @Override
    public void write(Buffer source, long byteCount) {
        // Okio rejects a negative or too large byteCount with ArrayIndexOutOfBoundsException and
        // source == this with IllegalArgumentException, whereas this stub throws
        // IllegalArgumentException for the count and has no source == this check.
        if (byteCount < 0 || byteCount > source.size) {
            throw new IllegalArgumentException("byteCount " + byteCount + " > size " + source.size);
        }
        int count = (int) byteCount;
        append(source.data, 0, count);
        System.arraycopy(source.data, count, source.data, 0, (int) source.size - count);
        source.size -= count;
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

    BufferedSink writeByte(int b);

    BufferedSink writeShort(int s);

    BufferedSink writeInt(int i);

    BufferedSink writeDecimalLong(long value);

    BufferedSink writeHexadecimalUnsignedLong(long value);

    BufferedSink emitCompleteSegments();
}

final class Util {
    private Util() {
    }

    /** Throws the given throwable, checked or not, without declaring it. */
    static void sneakyRethrow(Throwable thrown) {
        Util.<RuntimeException>rethrow(thrown);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
