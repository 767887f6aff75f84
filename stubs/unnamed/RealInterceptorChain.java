// Stand-ins for OkHttp 3.12 internals that ConnectInterceptor (DelegatingInterceptor) uses: Interceptor
// (with its Chain), OkHttpClient, Request, Response, StreamAllocation and RealInterceptorChain. The
// codec and connection are never named, so they are Objects.
package unnamed;

import java.io.IOException;

interface Interceptor {
    Response intercept(Interceptor.Chain chain) throws IOException;

    /**
     * Empty in this stub, whereas OkHttp's Chain declares request(), proceed(Request) and
     * connection(); here only RealInterceptorChain has request and proceed.
     */
    interface Chain {
    }
}

class OkHttpClient {
}

class Response {
}

class Request {
    private final String method;

    Request(String method) {
        this.method = method;
    }

    String method() {
        return method;
    }
}

abstract class StreamAllocation {
    /** Opens a stream (an HTTP codec) on a healthy connection. */
    abstract Object newStream(OkHttpClient client, Interceptor.Chain chain, boolean doExtensiveHealthChecks);

    /** The connection the stream was opened on. */
    abstract Object connection();
}

abstract class RealInterceptorChain implements Interceptor.Chain {
    abstract Request request();

    abstract StreamAllocation streamAllocation();

    /** Proceeds to the next interceptor with the given stream. */
    abstract Response proceed(Request request, StreamAllocation streamAllocation, Object httpCodec, Object connection) throws IOException;
}
