package unnamed;

import java.io.IOException;

public final class DelegatingInterceptor implements fb2 {
  public final ib2 delegate;

  public DelegatingInterceptor(ib2 delegate) {
    this.delegate = delegate;
  }

  @Override
  public mb2 a(fb2.a chain) throws IOException {
    jc2 realChain = (jc2) chain;
    kb2 request = realChain.e();
    cc2 streamAllocation = realChain.k();
    boolean doExtensiveHealthChecks = !request.f().equals("GET");

    return realChain.j(request, streamAllocation,
        streamAllocation.h(delegate, chain, doExtensiveHealthChecks), streamAllocation.c());
  }
}
