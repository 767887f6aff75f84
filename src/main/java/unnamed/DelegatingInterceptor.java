/*
 * Opens a new stream on the chain's stream allocation for each request and passes it, with the
 * allocation's connection, to the next interceptor.
 */
package unnamed;

import java.io.IOException;

public final class DelegatingInterceptor implements Interceptor {
  public final OkHttpClient client;

  public DelegatingInterceptor(OkHttpClient client) {
    this.client = client;
  }

  @Override
  public Response intercept(Interceptor.Chain chain) throws IOException {
    // Only a RealInterceptorChain works here; any other Chain makes the cast throw
    // ClassCastException.
    RealInterceptorChain realChain = (RealInterceptorChain) chain;
    Request request = realChain.request();
    StreamAllocation streamAllocation = realChain.streamAllocation();
    // Every method except GET gets extensive health checks, e.g. POST gets true.
    boolean doExtensiveHealthChecks = !request.method().equals("GET");

    return realChain.proceed(request, streamAllocation,
        streamAllocation.newStream(client, chain, doExtensiveHealthChecks), streamAllocation.connection());
  }
}
