/*
 * Passes a 2xx reply's bytes to onSuccess unchanged and keeps the context for subclasses.
 */
package app.net;

import android.content.Context;

/**
 * Hands over the raw reply body.
 */
public class ByteArrayCallback extends BaseCallback {
    protected final Context context;

    public ByteArrayCallback(Context context) {
        this.context = context;
    }

    @Override
    void onHttpSuccess(int statusCode, byte[] body) {
        onSuccess(body);
    }

    public void onSuccess(byte[] bytes) {
    }
}
