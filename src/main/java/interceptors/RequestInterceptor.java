/*
 * Interceptor that opens a new exchange from the chain's transmitter for the current request and
 * hands request, transmitter and exchange to the next stage, returning its response unchanged.
 */
package interceptors;

import callchain.RealInterceptorChain;

import http.Interceptor;
import http.Request;
import http.Response;

import java.io.IOException;

import runtime.Checks;

public final class RequestInterceptor implements Interceptor
{
    public static final RequestInterceptor instance = new RequestInterceptor();

    private RequestInterceptor() {}

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException
    {
        Checks.checkParameterIsNotNull(chain, "chain");
        RealInterceptorChain realChain = (RealInterceptorChain)chain;
        Request request = realChain.request();
        Transmitter exchange = realChain.transmitter();
        // Only non-GET requests ask for extensive health checks: a GET gives false, a POST or PUT
        // gives true.
        boolean doExtensiveHealthChecks = !Checks.areEqual(request.method(), "GET");
        Response response = realChain.proceed(request, exchange, exchange.newExchange(chain, doExtensiveHealthChecks));
        return response;
    }
}
