package app.media;

import android.webkit.CookieManager;

/**
 * The WebView cookie store, where web logins leave their session cookies.
 */
public class CookieJar {

    public static CookieManager getCookieManager() {
        return CookieManager.getInstance();
    }

    /**
     * Cookies for a URL; a bare domain such as "example.com" is read as http://example.com.
     */
    public static String getCookie(String url) {
        return getCookieManager().getCookie(url.contains("://") ? url : "http://" + url);
    }

    public static void setCookie(String url, String cookie) {
        getCookieManager().setCookie(url, cookie);
    }
}
