// Stand-ins for OkHttp 3.12 internals that ConnectInterceptor (DelegatingInterceptor) uses: Interceptor
// (fb2, with its Chain fb2.a), OkHttpClient (ib2), Request (kb2), Response (mb2), StreamAllocation (cc2)
// and RealInterceptorChain (jc2). The codec and connection are never named, so they are Objects.
package unnamed;

import java.io.IOException;

interface fb2 {
    mb2 a(fb2.a chain) throws IOException;

    interface a {
    }
}

class ib2 {
}

class mb2 {
}

class kb2 {
    private final String method;

    kb2(String method) {
        this.method = method;
    }

    /** The request method. */
    String f() {
        return method;
    }
}

abstract class cc2 {
    /** Opens a stream (an HTTP codec) on a healthy connection. */
    abstract Object h(ib2 client, fb2.a chain, boolean doExtensiveHealthChecks);

    /** The connection the stream was opened on. */
    abstract Object c();
}

abstract class jc2 implements fb2.a {
    /** The request. */
    abstract kb2 e();

    /** The stream allocation. */
    abstract cc2 k();

    /** Proceeds to the next interceptor with the given stream. */
    abstract mb2 j(kb2 request, cc2 streamAllocation, Object httpCodec, Object connection) throws IOException;
}
