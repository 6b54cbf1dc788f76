/*
 * Returns true only for a non-null url containing one of six fixed path fragments, using
 * case-sensitive substring search, so "/Member/GetCompanyUrl" with a capital M does not match.
 */
package app.bet;

public class MemberUrlChecker {

    public static boolean isMemberUrl(String url) {

        if (url == null) {
            return false;
        }

        if (url.contains("/member/GetCompanyUrl")
                || url.contains("/Member/GetIntegrationCompanyUrl")
                || url.contains("/Member/GetJsRsaPublicKey")
                || url.contains("/Member/GetPublicKey")
                || url.contains("/Member/MobileLogin")
                || url.contains("/Member/AcceptAgreement")) {
            return true;
        }

        return false;
    }
}
