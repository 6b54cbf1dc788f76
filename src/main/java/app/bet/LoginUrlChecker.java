/*
 * Reports whether a URL is a login page by checking for the applogin.php path; a null URL gives
 * false.
 */
package app.bet;

public class LoginUrlChecker {

    public static boolean isLoginUrl(String url) {
        return url != null && url.contains("/applogin.php");
    }
}
