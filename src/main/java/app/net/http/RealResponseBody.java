/*
 * Wraps a buffered source as an OkHttp response body, reporting the length and content type it was
 * built with instead of reading them from the stream.
 */
package app.net.http;

import androidx.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

/** A response body over a source, with a known content length and an optional content type. */
public final class RealResponseBody extends ResponseBody {
    @Nullable private final String contentTypeString;
    private final long contentLength;
    private final BufferedSource source;

    public RealResponseBody(
            @Nullable String contentTypeString, long contentLength, BufferedSource source) {
        this.contentTypeString = contentTypeString;
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override public long contentLength() {
        return contentLength;
    }

    @Override public MediaType contentType() {
        // Parsed again on each call; a null or malformed type string yields null.
        return contentTypeString != null ? MediaType.parse(contentTypeString) : null;
    }

    @Override public BufferedSource source() {
        return source;
    }
}
