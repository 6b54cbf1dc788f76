package app.net;

/**
 * Hooks of one SgHttpClient request. SgHttpClient calls onRequestStart, then the reply hook of
 * the subclass (or onHttpError / onCancel), then onFinish and onRequestFinish. Every hook is a
 * no-op unless it forwards: onRequestStart → onBegin, onFinish → onComplete, onHttpError →
 * onFailure, since callers listen on onBegin/onComplete/onFailure.
 */
public class BaseCallback {

    public void onRequestStart() {
        onBegin();
    }

    public void onRequestFinish() {
    }

    public void onBegin() {
    }

    public void onFinish() {
        onComplete();
    }

    public void onComplete() {
    }

    public void onCancel() {
    }

    public void onHttpError(int statusCode, String content, Throwable throwable) {
        onFailure(statusCode, content, throwable);
    }

    public void onFailure(int statusCode, String content, Throwable throwable) {
    }

    /**
     * A 2xx reply's body; each kind of callback reads it its own way.
     */
    void onHttpSuccess(int statusCode, byte[] body) {
    }
}
