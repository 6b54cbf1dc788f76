package app.net.http;

import java.net.Proxy;

import okhttp3.HttpUrl;
import okhttp3.Request;

/** Returns the request status line, like "GET / HTTP/1.1". */
public final class RequestLine {

    public static String get(Request request, Proxy.Type proxyType) {
        StringBuilder result = new StringBuilder();
        result.append(request.method());
        result.append(' ');
        if (usesAbsoluteForm(request, proxyType)) {
            result.append(request.url());
        } else {
            result.append(requestPath(request.url()));
        }
        result.append(" HTTP/1.1");
        return result.toString();
    }

    /** Returns true if the request line should contain the full URL with host and port. */
    private static boolean usesAbsoluteForm(Request request, Proxy.Type proxyType) {
        return !request.isHttps() && proxyType == Proxy.Type.HTTP;
    }

    public static String requestPath(HttpUrl url) {
        String path = url.encodedPath();
        String query = url.encodedQuery();
        // A path of "/a" with query "b=1" gives "/a?b=1". A null query leaves just "/a", but an
        // empty query still adds the "?".
        return (query != null) ? (path + '?' + query) : path;
    }
}
