package app.net.http;

import java.net.Proxy;

import okhttp3.r_2;
import okhttp3.x_2;

/** Returns the request status line, like "GET / HTTP/1.1". */
public final class RequestLine {

    public static String get(x_2 request, Proxy.Type proxyType) {
        StringBuilder result = new StringBuilder();
        result.append(request.f());
        result.append(' ');
        if (usesAbsoluteForm(request, proxyType)) {
            result.append(request.h());
        } else {
            result.append(requestPath(request.h()));
        }
        result.append(" HTTP/1.1");
        return result.toString();
    }

    /** Returns true if the request line should contain the full URL with host and port. */
    private static boolean usesAbsoluteForm(x_2 request, Proxy.Type proxyType) {
        return !request.e() && proxyType == Proxy.Type.HTTP;
    }

    public static String requestPath(r_2 url) {
        String path = url.g();
        String query = url.i();
        // A path of "/a" with query "b=1" gives "/a?b=1". A null query leaves just "/a", but an
        // empty query still adds the "?".
        return (query != null) ? (path + '?' + query) : path;
    }
}
