package app.net;

import java.nio.charset.StandardCharsets;

/**
 * Hands over the reply body as text.
 */
public class ResponseHandler extends BaseCallback {

    @Override
    void onHttpSuccess(int statusCode, byte[] body) {
        onSuccess(statusCode, new String(body, StandardCharsets.UTF_8));
    }

    public void onSuccess(int statusCode, String content) {
    }
}
