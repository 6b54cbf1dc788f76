package app.net.http;

import okhttp3.a0_2;
import okhttp3.x_2;
import okhttp3.z_2;

import x8.w_2;

/** Encodes HTTP requests and decodes HTTP responses. */
public interface HttpCodec {
    /** Returns an output stream where the request body can be streamed. */
    w_2 createRequestBody(x_2 request, long contentLength);

    /** Writes the headers of the request. */
    void writeRequestHeaders(x_2 request);

    /** Flush the request to the underlying socket. */
    void flushRequest();

    /** Flush and finish the request to the underlying socket. */
    void finishRequest();

    /**
     * Parses bytes of a response header from an HTTP transport.
     *
     * @param expectContinue true to return null if this is an intermediate response with a "100"
     *     response code. Otherwise this method never returns null.
     */
    z_2.a_2 readResponseHeaders(boolean expectContinue);

    /** Returns a stream that reads the response body. */
    a0_2 openResponseBody(z_2 response);

    /**
     * In CallServerInterceptor the call order is writeRequestHeaders, then flushRequest and
     * createRequestBody only for a body, then finishRequest, readResponseHeaders and
     * openResponseBody.
     */
    void cancel();
}
