package app.media;

import android.webkit.CookieManager;

/**
 * The WebView cookie store shared by the login pages and the HTTP client.
 */
public class CookieHelper {
    private static final CookieHelper INSTANCE = new CookieHelper();

    public static CookieHelper getInstance() {
        return INSTANCE;
    }

    public void removeSessionCookie() {
        CookieManager.getInstance().removeSessionCookies(null);
    }

    public void removeAllCookie() {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
