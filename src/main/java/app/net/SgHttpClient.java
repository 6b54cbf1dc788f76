/*
 * Sends GET and POST requests with OkHttp and routes each outcome to a BaseCallback. Every public
 * method hands send a RequestMaker, so the Request, including URL parsing, is built inside send,
 * where a failure can be reported. send adds each Call to calls, which cancel walks. On a reply it
 * merges Set-Cookie values into the account, logs an HttpEvent, then delivers the result and
 * finish through the main-thread handler or inline. On every path the callback sees onRequestStart
 * first and ends with onFinish, then onRequestFinish.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brasaren.newfiveseven.integration.model.NetAccountModel;

import app.event.HttpEvent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP client of the member sites. Requests carry the account's session cookie and user agent.
 * Callbacks run on the main thread; those of getInBackground run there only when it is called
 * from the main thread, else on the HTTP thread.
 */
public class SgHttpClient {
    /**
     * One OkHttpClient is shared by every instance, so all requests use the same connection pool
     * and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final List<Call> calls = new ArrayList<>();
    /**
     * Applies to get, getWithSigner, post and postWithSigner; getInBackground chooses by the
     * calling thread instead.
     */
    private boolean mainThreadCallbacks = true;

    public void setMainThreadCallbacks(boolean mainThreadCallbacks) {
        this.mainThreadCallbacks = mainThreadCallbacks;
    }

    /**
     * The address requests for this account go to. No account-specific rewrite is known, so the
     * address is kept as given.
     */
    public static String encodeUrl(String baseUrl, NetAccountModel account) {
        return baseUrl;
    }

    public void get(String url, NetAccountModel account, BaseCallback callback) {
        send(() -> newRequest(url, account, null), account, callback, mainThreadCallbacks);
    }

    public void get(String url, ResponseHandler handler) {
        send(() -> newRequest(url, null, null), null, handler, mainThreadCallbacks);
    }

    public void getWithSigner(String url, NetAccountModel account, RequestParams params, BaseCallback callback) {
        send(() -> newRequest(withQuery(url, params), account, null), account, callback, mainThreadCallbacks);
    }

    public void getInBackground(String url, RequestParams params, BaseCallback callback) {
        // Callers on the main thread get their callbacks posted back to it; callers on other
        // threads get them inline on OkHttp's thread.
        send(() -> newRequest(withQuery(url, params), null, null), null, callback, Looper.myLooper() == Looper.getMainLooper());
    }

    public void post(String url, NetAccountModel account, BaseCallback callback) {
        // An empty RequestParams still makes a POST, with an empty form body.
        postWithSigner(url, account, new RequestParams(), callback);
    }

    public void postWithSigner(String url, NetAccountModel account, RequestParams params, BaseCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        // form.build() runs inside the maker, when send builds the request.
        send(() -> newRequest(url, account, form.build()), account, callback, mainThreadCallbacks);
    }

    /**
     * Cancels every request of this client; their callbacks get onCancel and onFinish.
     */
    public void cancel() {
        // Locked because send adds to calls. Cancelling makes OkHttp fail each pending call, and
        // send turns that failure into onCancel.
        synchronized (calls) {
            for (Call call : calls) {
                call.cancel();
            }
        }
    }

    private static String withQuery(String url, RequestParams params) {
        // HttpUrl.get throws IllegalArgumentException for a URL that is not http(s), and send
        // catches it. Values are percent-encoded, so the value "x y" is sent as x%20y.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.params.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }

    private static Request newRequest(String url, NetAccountModel account, FormBody form) {
        Request.Builder builder = new Request.Builder().url(url);
        if (form != null) {
            builder.post(form);
        }
        // A header is set only when the cookie or user agent is non-empty; a request without an
        // account carries neither.
        if (account != null && !TextUtils.isEmpty(account.getCookie())) {
            builder.header("Cookie", account.getCookie());
        }
        if (account != null && !TextUtils.isEmpty(account.getUserAgent())) {
            builder.header("User-Agent", account.getUserAgent());
        }
        return builder.build();
    }

    private interface RequestMaker {
        Request make();
    }

    /**
     * An address that is not a valid http(s) URL ends in onHttpError like an unreachable one.
     * Cookies the reply sets are merged into the account's cookie before the callback runs (member
     * sites hand out their session that way). Each exchange is logged as an HttpEvent.
     */
    private void send(RequestMaker maker, final NetAccountModel account, final BaseCallback callback, final boolean onMainThread) {
        // Called before the request is built, so even a bad URL gets the start hook and then
        // finish.
        callback.onRequestStart();
        Request request;
        try {
            request = maker.make();
        } catch (IllegalArgumentException | NullPointerException e) {
            // Status 0 marks a failure with no HTTP reply. Here the callback runs on the calling
            // thread, not through deliver.
            callback.onHttpError(0, String.valueOf(e.getMessage()), e);
            finish(callback);
            return;
        }
        final HttpEvent event = new HttpEvent().setAccount(account)
                .setDomain(request.url().host())
                .setUrlPath(request.url().encodedPath())
                .setUrlGetParams(request.url().encodedQuery())
                .setUrlPostParams(formText(request))
                .setCookie(request.header("Cookie"));
        Call call = CLIENT.newCall(request);
        // Guarded by calls, which cancel shares and may use from another thread.
        synchronized (calls) {
            calls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cancelled calls are not logged as errors.
                if (!call.isCanceled()) {
                    event.setError(e);
                    event.setResponseTime().sendIfNeeded();
                }
                deliver(() -> {
                    if (call.isCanceled()) {
                        callback.onCancel();
                    } else {
                        callback.onHttpError(0, String.valueOf(e.getMessage()), e);
                    }
                    finish(callback);
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                byte[] body;
                try {
                    // The whole body is read on OkHttp's thread, so the callback still has the
                    // bytes after the response is closed; finally closes it on both paths.
                    body = response.body().bytes();
                } catch (IOException e) {
                    // A failed read takes the same path as a network failure: it is logged and
                    // then reported through onHttpError.
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                String content = new String(body, StandardCharsets.UTF_8);
                List<String> setCookies = response.headers("Set-Cookie");
                // The merge happens before deliver, so the callback already sees the updated
                // account cookie; for requests without an account the cookies are still logged.
                if (account != null && !setCookies.isEmpty()) {
                    account.setCookie(mergeCookies(account.getCookie(), setCookies));
                }
                event.setResponseCode(code).setResponseTime().setApiStatusFromJson(content);
                if (response.isRedirect()) {
                    event.setRedirectUrl(response.header("Location"));
                }
                if (!setCookies.isEmpty()) {
                    event.setResponseCookie(TextUtils.join(";", setCookies));
                }
                event.sendIfNeeded();
                deliver(() -> {
                    // isSuccessful means a code from 200 to 299; any other code, such as 404,
                    // becomes onHttpError with the body text.
                    if (response.isSuccessful()) {
                        callback.onHttpSuccess(code, body);
                    } else {
                        callback.onHttpError(code, content, new IOException("HTTP " + code + " " + content));
                    }
                    finish(callback);
                });
            }

            private void deliver(Runnable r) {
                if (onMainThread) {
                    // The result hook and finish run in the same Runnable, so they stay in order
                    // for each request.
                    MAIN_HANDLER.post(r);
                } else {
                    r.run();
                }
            }
        });
    }

    /**
     * The form of a POST as "k=v&k2=v2" (encoded), null for other requests.
     */
    private static String formText(Request request) {
        if (!(request.body() instanceof FormBody)) {
            return null;
        }
        FormBody form = (FormBody) request.body();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            text.append(i == 0 ? "" : "&").append(form.encodedName(i)).append('=').append(form.encodedValue(i));
        }
        return text.toString();
    }

    /**
     * "a=1; b=2" with the reply's "b=3; Path=/" gives "a=1; b=3": a cookie of the same name is
     * replaced, the others are kept.
     */
    static String mergeCookies(String cookie, List<String> setCookies) {
        Map<String, String> byName = new LinkedHashMap<>();
        // The stored cookie is split on ";", and each Set-Cookie adds only its name=value,
        // dropping attributes such as Path.
        List<String> parts = new ArrayList<>(Arrays.asList(TextUtils.isEmpty(cookie) ? new String[0] : cookie.split(";")));
        for (String setCookie : setCookies) {
            parts.add(setCookie.split(";", 2)[0]);
        }
        for (String part : parts) {
            String pair = part.trim();
            if (!pair.isEmpty()) {
                // The name is the text before the first "=". A later pair with the same name
                // replaces the value but keeps its first position in the LinkedHashMap.
                byName.put(pair.split("=", 2)[0], pair);
            }
        }
        return TextUtils.join("; ", byName.values());
    }

    private static void finish(BaseCallback callback) {
        // onFinish, which forwards to onComplete, runs before onRequestFinish.
        callback.onFinish();
        callback.onRequestFinish();
    }
}
