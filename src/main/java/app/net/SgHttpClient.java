package app.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brasaren.newfiveseven.integration.model.NetAccountModel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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
 * Callbacks run on the main thread, except those of getInBackground.
 */
public class SgHttpClient {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final List<Call> calls = new ArrayList<>();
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

    public void get3(String url, NetAccountModel account, BaseCallback callback) {
        send(() -> newRequest(url, account, null), callback, mainThreadCallbacks);
    }

    public void get2(String url, ResponseHandler handler) {
        send(() -> newRequest(url, null, null), handler, mainThreadCallbacks);
    }

    public void getWithSigner(String url, NetAccountModel account, RequestParams params, BaseCallback callback) {
        send(() -> newRequest(withQuery(url, params), account, null), callback, mainThreadCallbacks);
    }

    public void getInBackground(String url, RequestParams params, BaseCallback callback) {
        send(() -> newRequest(withQuery(url, params), null, null), callback, false);
    }

    public void post(String url, NetAccountModel account, BaseCallback callback) {
        postWithSigner(url, account, new RequestParams(), callback);
    }

    public void postWithSigner(String url, NetAccountModel account, RequestParams params, BaseCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        send(() -> newRequest(url, account, form.build()), callback, mainThreadCallbacks);
    }

    /**
     * Cancels every request of this client; their callbacks get onCancel and onFinish.
     */
    public void cancel() {
        synchronized (calls) {
            for (Call call : calls) {
                call.cancel();
            }
        }
    }

    private static String withQuery(String url, RequestParams params) {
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
     */
    private void send(RequestMaker maker, final BaseCallback callback, final boolean onMainThread) {
        callback.onRequestStart();
        Request request;
        try {
            request = maker.make();
        } catch (IllegalArgumentException | NullPointerException e) {
            callback.onHttpError(0, String.valueOf(e.getMessage()), e);
            finish(callback);
            return;
        }
        Call call = CLIENT.newCall(request);
        synchronized (calls) {
            calls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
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
                    body = response.body().bytes();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                deliver(() -> {
                    if (response.isSuccessful()) {
                        callback.onHttpSuccess(code, body);
                    } else {
                        String content = new String(body, StandardCharsets.UTF_8);
                        callback.onHttpError(code, content, new IOException("HTTP " + code + " " + content));
                    }
                    finish(callback);
                });
            }

            private void deliver(Runnable r) {
                if (onMainThread) {
                    MAIN_HANDLER.post(r);
                } else {
                    r.run();
                }
            }
        });
    }

    private static void finish(BaseCallback callback) {
        callback.onFinish();
        callback.onRequestFinish();
    }
}
