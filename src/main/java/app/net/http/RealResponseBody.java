package app.net.http;

import javax.annotation.Nullable;

import okhttp3.a0_2;
import okhttp3.t_2;

/** A response body over a source, with a known content length and an optional content type. */
public final class RealResponseBody extends a0_2 {
    @Nullable private final String contentTypeString;
    private final long contentLength;
    private final x8.g_2 source;

    public RealResponseBody(
            @Nullable String contentTypeString, long contentLength, x8.g_2 source) {
        this.contentTypeString = contentTypeString;
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override public long g() {
        return contentLength;
    }

    @Override public t_2 i() {
        // The content type is parsed again on every call. A null string gives a null type.
        return contentTypeString != null ? t_2.d(contentTypeString) : null;
    }

    @Override public x8.g_2 B() {
        return source;
    }
}
