package app.net.http;

import java.io.IOException;
import java.net.ProtocolException;

import okhttp3.s_2;
import okhttp3.x_2;
import okhttp3.z_2;

import app.net.http.f_2;
import app.net.http.g_2;

import x8.n_2;
import x8.w_2;

/** Makes the network call to the server. */
public final class CallServerInterceptor implements s_2 {
    private final boolean forWebSocket;

    public CallServerInterceptor(boolean forWebSocket) {
        this.forWebSocket = forWebSocket;
    }

    @Override
    public z_2 a(s_2.a_2 chain_) throws IOException {
        g_2 chain = (g_2) chain_;
        HttpCodec httpCodec = chain.i();
        q8.f_2 streamAllocation = chain.k();
        q8.c_2 connection = (q8.c_2) chain.d();
        x_2 request = chain.f();

        // Taken before the headers are written, so the recorded send time includes the time spent
        // writing them.
        long sentRequestMillis = System.currentTimeMillis();

        chain.h().o(chain.g());
        httpCodec.writeRequestHeaders(request);
        chain.h().n(chain.g(), request);

        z_2.a_2 responseBuilder = null;
        if (f_2.b(request.f()) && request.a() != null) {
            // If there's a "Expect: 100-continue" header on the request, wait for a "HTTP/1.1 100
            // Continue" response before transmitting the request body. If we don't get that, return
            // what we did get (such as a 4xx response) without ever transmitting the request body.
            if ("100-continue".equalsIgnoreCase(request.c("Expect"))) {
                // The headers are flushed before reading so the server can answer the expectation.
                // A null result means 100 was received and the body should follow.
                httpCodec.flushRequest();
                chain.h().s(chain.g());
                responseBuilder = httpCodec.readResponseHeaders(true);
            }

            if (responseBuilder == null) {
                // Write the request body if the "Expect: 100-continue" expectation was met.
                chain.h().m(chain.g());
                // The body is written through CountingSink, so the byte count reported after close
                // matches what actually went out.
                long contentLength = request.a().a();
                CountingSink requestBodyOut =
                        new CountingSink(httpCodec.createRequestBody(request, contentLength));
                x8.f_2 bufferedRequestBody = n_2.a(requestBodyOut);
                request.a().g(bufferedRequestBody);
                bufferedRequestBody.close();
                chain.h().l(chain.g(), requestBodyOut.bytesWritten);
            } else if (!connection.o()) {
                // If the "Expect: 100-continue" expectation wasn't met, prevent the connection
                // from being reused.
                streamAllocation.j();
            }
        }

        // Runs whether or not a body was sent. The final response headers are read only after
        // this.
        httpCodec.finishRequest();

        if (responseBuilder == null) {
            chain.h().s(chain.g());
            responseBuilder = httpCodec.readResponseHeaders(false);
        }

        z_2 response = responseBuilder
                .p(request)
                .h(streamAllocation.d().l())
                .q(sentRequestMillis)
                .o(System.currentTimeMillis())
                .c();
        int code = response.i();
        // The headers are read again only once, so a second 100 is passed on as the response.
        if (code == 100) {
            // server sent a 100-continue even though we did not request one.
            // try again to read the actual response
            response = httpCodec.readResponseHeaders(false)
                    .p(request)
                    .h(streamAllocation.d().l())
                    .q(sentRequestMillis)
                    .o(System.currentTimeMillis())
                    .c();

            code = response.i();
        }

        chain.h().r(chain.g(), response);

        // A 101 upgrade gets an empty body here instead of a stream over the connection.
        if (forWebSocket && code == 101) {
            // Connection is upgrading, but we need to ensure interceptors see a non-null response body.
            response = response.L().b(o8.c_2.c).c();
        } else {
            response = response.L()
                    .b(httpCodec.openResponseBody(response))
                    .c();
        }

        // A "close" in either the request or the response header triggers streamAllocation.j().
        if ("close".equalsIgnoreCase(response.V().c("Connection"))
                || "close".equalsIgnoreCase(response.s("Connection"))) {
            streamAllocation.j();
        }

        // 204 and 205 must carry no body. For example, a 204 with Content-Length 5 throws.
        if ((code == 204 || code == 205) && response.c().g() > 0) {
            throw new ProtocolException(
                    "HTTP " + code + " had non-zero Content-Length: " + response.c().g());
        }

        return response;
    }

    static final class CountingSink extends x8.h_2 {
        long bytesWritten;

        CountingSink(w_2 delegate) {
            super(delegate);
        }

        @Override
        public void M(x8.e_2 source, long byteCount) throws IOException {
            super.M(source, byteCount);
            bytesWritten += byteCount;
        }
    }
}
