package app.net.http;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Sink;

/** Encodes HTTP requests and decodes HTTP responses. */
public interface HttpCodec {
    /** Returns an output stream where the request body can be streamed. */
    Sink createRequestBody(Request request, long contentLength);

    /** Writes the headers of the request. */
    void writeRequestHeaders(Request request);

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
    Response.Builder readResponseHeaders(boolean expectContinue);

    /** Returns a stream that reads the response body. */
    ResponseBody openResponseBody(Response response);

    /**
     * In CallServerInterceptor the call order is writeRequestHeaders, then flushRequest and
     * createRequestBody only for a body, then finishRequest, readResponseHeaders and
     * openResponseBody.
     */
    void cancel();
}
