package app.net.http;

import java.io.IOException;
import java.net.ProtocolException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okhttp3.internal.http.HttpCodec;
import okhttp3.internal.http.HttpMethod;
import okhttp3.internal.http.RealInterceptorChain;

import okio.Okio;
import okio.Sink;

/** Makes the network call to the server. */
public final class CallServerInterceptor implements Interceptor {
    private final boolean forWebSocket;

    public CallServerInterceptor(boolean forWebSocket) {
        this.forWebSocket = forWebSocket;
    }

    @Override
    public Response intercept(Interceptor.Chain chain_) throws IOException {
        RealInterceptorChain chain = (RealInterceptorChain) chain_;
        HttpCodec httpCodec = chain.httpStream();
        okhttp3.internal.connection.StreamAllocation streamAllocation = chain.streamAllocation();
        okhttp3.internal.connection.RealConnection connection = (okhttp3.internal.connection.RealConnection) chain.connection();
        Request request = chain.request();

        // Taken before the headers are written, so the recorded send time includes the time spent
        // writing them.
        long sentRequestMillis = System.currentTimeMillis();

        chain.eventListener().requestHeadersStart(chain.call());
        httpCodec.writeRequestHeaders(request);
        chain.eventListener().requestHeadersEnd(chain.call(), request);

        Response.Builder responseBuilder = null;
        if (HttpMethod.permitsRequestBody(request.method()) && request.body() != null) {
            // If there's a "Expect: 100-continue" header on the request, wait for a "HTTP/1.1 100
            // Continue" response before transmitting the request body. If we don't get that, return
            // what we did get (such as a 4xx response) without ever transmitting the request body.
            if ("100-continue".equalsIgnoreCase(request.header("Expect"))) {
                // The headers are flushed before reading so the server can answer the expectation.
                // A null result means 100 was received and the body should follow.
                httpCodec.flushRequest();
                chain.eventListener().responseHeadersStart(chain.call());
                responseBuilder = httpCodec.readResponseHeaders(true);
            }

            if (responseBuilder == null) {
                // Write the request body if the "Expect: 100-continue" expectation was met.
                chain.eventListener().requestBodyStart(chain.call());
                // The body is written through CountingSink, so the byte count reported after close
                // matches what actually went out.
                long contentLength = request.body().contentLength();
                CountingSink requestBodyOut =
                        new CountingSink(httpCodec.createRequestBody(request, contentLength));
                okio.BufferedSink bufferedRequestBody = Okio.buffer(requestBodyOut);
                request.body().writeTo(bufferedRequestBody);
                bufferedRequestBody.close();
                chain.eventListener().requestBodyEnd(chain.call(), requestBodyOut.bytesWritten);
            } else if (!connection.isMultiplexed()) {
                // If the "Expect: 100-continue" expectation wasn't met, prevent the connection
                // from being reused.
                streamAllocation.noNewStreams();
            }
        }

        // Runs whether or not a body was sent. The final response headers are read only after
        // this.
        httpCodec.finishRequest();

        if (responseBuilder == null) {
            chain.eventListener().responseHeadersStart(chain.call());
            responseBuilder = httpCodec.readResponseHeaders(false);
        }

        Response response = responseBuilder
                .request(request)
                .handshake(streamAllocation.connection().handshake())
                .sentRequestAtMillis(sentRequestMillis)
                .receivedResponseAtMillis(System.currentTimeMillis())
                .build();
        int code = response.code();
        // The headers are read again only once, so a second 100 is passed on as the response.
        if (code == 100) {
            // server sent a 100-continue even though we did not request one.
            // try again to read the actual response
            response = httpCodec.readResponseHeaders(false)
                    .request(request)
                    .handshake(streamAllocation.connection().handshake())
                    .sentRequestAtMillis(sentRequestMillis)
                    .receivedResponseAtMillis(System.currentTimeMillis())
                    .build();

            code = response.code();
        }

        chain.eventListener().responseHeadersEnd(chain.call(), response);

        // A 101 upgrade gets an empty body here instead of a stream over the connection.
        if (forWebSocket && code == 101) {
            // Connection is upgrading, but we need to ensure interceptors see a non-null response body.
            response = response.newBuilder().body(okhttp3.internal.Util.EMPTY_RESPONSE).build();
        } else {
            response = response.newBuilder()
                    .body(httpCodec.openResponseBody(response))
                    .build();
        }

        // A "close" in either the request or the response header triggers streamAllocation.noNewStreams().
        if ("close".equalsIgnoreCase(response.request().header("Connection"))
                || "close".equalsIgnoreCase(response.header("Connection"))) {
            streamAllocation.noNewStreams();
        }

        // 204 and 205 must carry no body. For example, a 204 with Content-Length 5 throws.
        if ((code == 204 || code == 205) && response.body().contentLength() > 0) {
            throw new ProtocolException(
                    "HTTP " + code + " had non-zero Content-Length: " + response.body().contentLength());
        }

        return response;
    }

    static final class CountingSink extends okio.ForwardingSink {
        long bytesWritten;

        CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(okio.Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;
        }
    }
}
