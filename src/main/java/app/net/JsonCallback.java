package app.net;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the reply as one JSON object. A body that is not a JSON object goes to onHttpError.
 */
public class JsonCallback extends BaseCallback {
    protected final Context context;

    public JsonCallback(Context context) {
        this.context = context;
    }

    @Override
    void onHttpSuccess(int statusCode, byte[] body) {
        String content = new String(body, StandardCharsets.UTF_8);
        JSONObject json;
        try {
            json = new JSONObject(content);
        } catch (JSONException e) {
            onHttpError(statusCode, content, e);
            return;
        }
        onSuccess(statusCode, json);
    }

    public void onSuccess(int statusCode, JSONObject json) {
        onJsonResult(statusCode, json);
        // Member sites put their result code in "Status".
        onResponse(json.optInt("Status"), json);
    }

    public void onJsonResult(int statusCode, JSONObject response) {
    }

    public void onResponse(int code, JSONObject response) {
    }
}
