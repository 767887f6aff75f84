package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.facebook.GraphRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Queue;

import javax.net.ssl.SSLSession;

import okio.ByteString;

import org.junit.Test;
import org.slf4j.helpers.NOPLogger;

public class LibraryFragmentsTest {

    /** Self-signed; subject alt names *.example.com, Www.Test.org, 10.0.0.1 and ::1. */
    private static final String CERT = "MIIBsDCCAVegAwIBAgIUSyW79HAJr4wqSxPLXoFitPqAMg0wCgYIKoZIzj0EAwIwDDEKMAgGA1UEAwwBdDAgFw0yNjEyMTYwMDAxMjBaGA8yMTI2MTEyMjAwMDEyMFowDDEKMAgGA1UEAwwBdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABLcI8l187VdcfEbHjudmm/2xkn2O6EQX4qVrMuHyCJUD2k5K/Da1b/y/JMKnTnG4frabKNJE/XJ+eDH3eWt/jc2jgZQwgZEwHQYDVR0OBBYEFKT0Qea7j4GXgcq0K78oQFsIDOurMB8GA1UdIwQYMBaAFKT0Qea7j4GXgcq0K78oQFsIDOurMA8GA1UdEwEB/wQFMAMBAf8wPgYDVR0RBDcwNYINKi5leGFtcGxlLmNvbYIMV3d3LlRlc3Qub3JnhwQKAAABhxAAAAAAAAAAAAAAAAAAAAABMAoGCCqGSM49BAMCA0cAMEQCIAeeS541RKgO0XHtf/LTB4fuBU3szruZByudBBGoPt/GAiBnedx4XWxtb8/gZfcx+eQrCflvAiDgacm+LUYKMb9iBQ==";

    @Test
    public void hostnameVerifierMatchesNamesWildcardsAndAddressesOfTheCertificate() throws Exception {
        Certificate cert = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(CERT)));
        SSLSession session = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SSLSession.class}, (proxy, method, args) -> new Certificate[] {cert});
        CertificateHostnameVerifier verifier = CertificateHostnameVerifier.INSTANCE;
        assertTrue(verifier.verify("a.example.com", session));
        assertTrue(verifier.verify("www.test.ORG", session));
        assertTrue(verifier.verify("10.0.0.1", session));
        assertFalse(verifier.verify("::2", session));
        assertFalse(verifier.verify("a.b.example.com", session));
        assertFalse(verifier.verify("example.com", session));
        assertFalse(verifier.verify("10.0.0.2", session));
        assertFalse(verifier.matchesDomain("a.example.com", "a*.example.com"));
    }

    @Test
    public void delegatingInterceptorOpensAStreamAndProceeds() throws Exception {
        OkHttpClient client = new OkHttpClient();
        Response response = new Response();
        Object codec = new Object();
        Object connection = new Object();
        boolean[] extensiveChecks = new boolean[1];
        StreamAllocation streams = new StreamAllocation() {
            @Override
            Object newStream(OkHttpClient c, Interceptor.Chain chain, boolean doExtensiveHealthChecks) {
                assertSame(client, c);
                extensiveChecks[0] = doExtensiveHealthChecks;
                return codec;
            }

            @Override
            Object connection() {
                return connection;
            }
        };
        String[] method = {"POST"};
        RealInterceptorChain chain = new RealInterceptorChain() {
            @Override
            Request request() {
                return new Request(method[0]);
            }

            @Override
            StreamAllocation streamAllocation() {
                return streams;
            }

            @Override
            Response proceed(Request request, StreamAllocation streamAllocation, Object httpCodec, Object conn) {
                assertSame(codec, httpCodec);
                assertSame(connection, conn);
                return response;
            }
        };
        DelegatingInterceptor interceptor = new DelegatingInterceptor(client);
        assertSame(response, interceptor.intercept(chain));
        assertTrue(extensiveChecks[0]);
        method[0] = "GET";
        interceptor.intercept(chain);
        assertFalse(extensiveChecks[0]);
    }

    @Test
    public void mediaEntryReportsItsTypeLengthAndSource() throws Exception {
        okio.Buffer source = new okio.Buffer().writeUtf8("abc");
        MediaEntry entry = new MediaEntry("audio/wav", 3, source);
        assertEquals("audio/wav", entry.contentType().toString());
        assertEquals("abc", entry.string());
        assertEquals(null, new MediaEntry(null, -1, new okio.Buffer()).contentType());
    }

    @Test
    public void realBufferedSinkEmitsFullSegmentsAndTheRestOnClose() {
        Buffer sink = new Buffer();
        RealBufferedSink out = new RealBufferedSink(sink);
        out.writeUtf8("ab").writeByte('c').writeShort(0x0102).writeInt(0x03040506).writeDecimalLong(-12).writeHexadecimalUnsignedLong(255).write(ByteString.encodeUtf8("z"));
        assertEquals(0, sink.size);
        out.write(new byte[8192]);
        assertEquals(8192, sink.size);
        assertEquals(15, out.buffer().size);
        out.close();
        assertFalse(out.isOpen());
        assertEquals(8207, sink.size);
        assertEquals("abc\u0001\u0002\u0003\u0004\u0005\u0006-12ffz",
                new String(sink.data, 0, 15, StandardCharsets.ISO_8859_1));
        assertThrows(IllegalStateException.class, () -> out.writeUtf8("x"));
    }

    @Test
    public void progressOutputStreamReportsPastItsThresholdAndOnClose() throws Exception {
        GraphRequestBatch batch = new GraphRequestBatch(null);
        long[] reported = new long[3];
        batch.callbacks.add((GraphRequestBatch.OnProgressCallback) (requests, current, max) -> {
            reported[0]++;
            reported[1] = current;
            reported[2] = max;
        });
        GraphRequest request = new GraphRequest();
        RequestProgress progress = new RequestProgress();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ProgressOutputStream out = new ProgressOutputStream(bytes, batch,
                Collections.singletonMap(request, progress), 100000);
        out.setCurrentRequest(request);
        out.write(new byte[70000]);
        assertEquals(Arrays.toString(new long[] {1, 70000, 100000}), Arrays.toString(reported));
        out.write(1);
        assertEquals(1, reported[0]);
        out.close();
        assertEquals(Arrays.toString(new long[] {2, 70001, 100000}), Arrays.toString(reported));
        assertEquals(70001, progress.lastReported);
        assertEquals(70001, bytes.size());
        assertThrows(NullPointerException.class, () -> new ProgressOutputStream(null, batch, null, 1));
    }

    @Test
    public void lazyLoggersQueueEventsUntilADelegateIsSet() {
        Queue<QueuedLoggingEvent> queue = new ArrayDeque<>();
        LazyLogger logger = new LazyLogger("x", queue, false);
        logger.warn("w {}", 1);
        logger.error("e");
        assertEquals(2, queue.size());
        QueuedLoggingEvent event = queue.peek();
        assertEquals(Arrays.asList("WARN", "x", "w {}", 1),
                Arrays.asList(event.level, event.loggerName, event.message, event.args[0]));
        assertTrue(logger.isUninitialized());
        logger.setDelegate(NOPLogger.NOP_LOGGER);
        logger.info("dropped");
        assertEquals(2, queue.size());
        assertTrue(logger.isNopLogger());
        assertFalse(logger.isDelegateSet());
        new LazyLogger("n", queue, true).debug("dropped");
        assertEquals(2, queue.size());

        LoggerRegistry registry = new LoggerRegistry();
        assertSame(registry.getLogger("a"), registry.getLogger("a"));
        ((Logger2) registry.getLogger("a")).info("queued");
        assertEquals(1, registry.getLogQueue().size());
        registry.shutdown();
        assertTrue(((LazyLogger) registry.getLogger("b")).useNop);
    }
}
