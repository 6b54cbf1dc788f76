package app.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form or query parameters in the order they were put. A null value leaves the key out, and a
 * key put again keeps its place but takes the later value.
 */
public class RequestParams {
    final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
