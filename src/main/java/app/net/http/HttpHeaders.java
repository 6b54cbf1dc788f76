package app.net.http;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Response;

import okio.ByteString;

/** Header parsing utilities. */
public final class HttpHeaders {

    private static final ByteString QUOTED_STRING_DELIMITERS = ByteString.encodeUtf8("\"\\");
    private static final ByteString TOKEN_DELIMITERS = ByteString.encodeUtf8("\t ,=");
    /**
     * Returns -1 when Content-Length is missing or not a valid long.
     */
    public static long contentLength(Headers headers) {
        return parseContentLength(headers.get("Content-Length"));
    }
    public static long responseContentLength(Response response) {
        return contentLength(response.headers());
    }
    public static boolean hasBody(Response response) {
        // HEAD requests never yield a body regardless of the response headers.
        if (response.request().method().equals("HEAD")) {
            return false;
        }

        int responseCode = response.code();
        // Only 1xx, 204 and 304 responses are presumed to have no body.
        if ((responseCode < 100 || responseCode >= 200)
                && responseCode != 204
                && responseCode != 304) {
            return true;
        }

        // If the Content-Length or Transfer-Encoding headers disagree with the response code, the
        // response is malformed. For best compatibility, we honor the headers.
        if (responseContentLength(response) != -1
                || "chunked".equalsIgnoreCase(response.header("Transfer-Encoding"))) {
            return true;
        }

        return false;
    }

    /**
     * Clamps the value into the int range: "-5" gives 0 and "9999999999" gives Integer.MAX_VALUE.
     * Non-numbers, and numbers outside the long range, give defaultValue.
     */
    public static int parseSeconds(String value, int defaultValue) {
        try {
            long seconds = Long.parseLong(value);
            if (seconds > Integer.MAX_VALUE) {
                return Integer.MAX_VALUE;
            } else if (seconds < 0) {
                return 0;
            } else {
                return (int) seconds;
            }
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Passes the cookies of the response headers to the cookie jar. */
    public static void receiveHeaders(CookieJar cookieJar, HttpUrl url, Headers headers) {
        // Nothing is parsed when the jar is the CookieJar.NO_COOKIES instance.
        if (cookieJar == CookieJar.NO_COOKIES) return;

        List<Cookie> cookies = Cookie.parseAll(url, headers);
        // The jar is not called with an empty list.
        if (cookies.isEmpty()) return;

        cookieJar.saveFromResponse(url, cookies);
    }

    private static long parseContentLength(String value) {
        if (value == null) {
            return -1L;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Returns the index of the first char found in characters, or input.length() if none appear.
     * For example, skipUntil("a=b", 0, "=") gives 1.
     */
    public static int skipUntil(String input, int pos, String characters) {
        for (; pos < input.length(); pos++) {
            if (characters.indexOf(input.charAt(pos)) != -1) {
                break;
            }
        }
        return pos;
    }

    /** Advances {@code pos} until the next non-whitespace character. */
    public static int skipWhitespace(String input, int pos) {
        for (; pos < input.length(); pos++) {
            char c = input.charAt(pos);
            if (c != ' ' && c != '\t') {
                break;
            }
        }
        return pos;
    }
}
