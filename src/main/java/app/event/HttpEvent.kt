/*
 * Builds the event for one HTTP request: setters record the response, masked parameters and
 * cookies, timing and account in params. Each setter returns the event for chaining, except
 * setError. sendIfNeeded then decides whether the event is logged at all and whether it also
 * reaches Firebase.
 */
package app.event

import app.bet.LoginUrlChecker
import app.bet.MemberUrlChecker
import com.brasaren.newfiveseven.integration.model.NetAccountModel
import java.net.HttpURLConnection
import org.json.JSONObject

class HttpEvent : BaseEvent(eventName = "http") {
    private var account: NetAccountModel? = null

    fun sendIfNeeded() {
        // Logged on any HTTP error, and otherwise only for URLs the account type allows; Firebase
        // is added only for HTTP errors or an API status other than 1.
        if (shouldLog()) {
            send(sendFirebase = hasApiError())
        }
    }

    private fun hasApiError(): Boolean {
        return isHttpError()
                || (params["apiStatus"] != null && params["apiStatus"] != 1)
    }

    private fun isUrlAllowed(): Boolean {
        return when {
            account == null -> false
            // isWang is checked first, so an account with both flags uses the member check.
            account!!.isWang -> MemberUrlChecker.isMemberUrl(params["urlPath"].toString())
            account!!.isChong -> LoginUrlChecker.isLoginUrl(params["urlPath"].toString())
            else -> false
        }
    }

    private fun shouldLog(): Boolean {
        return isHttpError() || isUrlAllowed()
    }

    fun setAccountName(name: String): HttpEvent {
        params["account"] = name
        return this
    }

    fun setDomain(domain: String): HttpEvent {
        params["domain"] = domain
        return this
    }

    fun setApiStatusFromJson(json: String): HttpEvent {
        try {
            // A parse failure or a missing "Status" key leaves apiStatus unset, so only the HTTP
            // code then counts as an error.
            params["apiStatus"] = JSONObject(json).get("Status")
        } catch (t: Throwable) {
            // ignore
        }
        return this
    }

    fun setCompanyType(type: String): HttpEvent {
        params["companyType"] = type
        return this
    }

    fun setUrlPath(path: String): HttpEvent {
        params["urlPath"] = path
        return this
    }

    fun setResponseCode(code: Int): HttpEvent {
        params["responseCode"] = code
        return this
    }

    fun setConnection(conn: HttpURLConnection): HttpEvent {
        this.setResponseCode(conn.responseCode)
        if (conn.responseCode in 300..399) {
            this.setRedirectUrl(conn.getHeaderField("Location"))
        }
        return this
    }

    fun setUrlPostParams(postParams: String?): HttpEvent {
        params["urlPostParams"] = maskValues(postParams, '&')
        return this
    }

    fun setUrlGetParams(getParams: String?): HttpEvent {
        params["urlGetParams"] = maskValues(getParams, '&')
        return this
    }


    fun setCookie(cookie: String?): HttpEvent {
        params["cookie"] = maskValues(cookie, ';')
        return this
    }

    fun setResponseCookie(cookie: String): HttpEvent {
        params["responseCookie"] = maskValues(cookie, ';')
        return this
    }

    private fun maskValues(text: String?, separator: Char): String? {
        if (text == null) return null
        // Keeps each key and separator and replaces each value with ***; parts without '=' become
        // *** unless blank, so "a=1&b=2&&x" gives "a=***&b=***&&***".
        return text.split(separator).joinToString(separator.toString()) { part ->
            val index = part.indexOf('=')
            if (index < 0) {
                if (part.isBlank()) part else "***"
            } else {
                part.substring(0, index + 1) + "***"
            }
        }
    }

    fun setRedirectUrl(url: String?): HttpEvent {
        params["redirectURL"] = url
        return this
    }

    fun setResponseTime(): HttpEvent {
        // Elapsed ms since construction, so call it once the response has arrived.
        params["responseTime"] = System.currentTimeMillis() - startTime
        return this
    }

    fun setError(t: Throwable) {
        // A null message stores null, so the error event's Exception branch is not taken and the
        // field is not printed.
        params["error"] = t.message
    }

    fun setAccount(account: NetAccountModel?): HttpEvent {
        this.account = account
        account?.accout?.let { this.setAccountName(it) }
        account?.companySign?.let { this.setCompanyType(it) }
        return this
    }
}
