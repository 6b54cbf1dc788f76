/*
 * Abstract callback set: subclasses must implement send plus eight key-based queries, while the
 * other hooks have defaults that return null, permit everything or do nothing. Only the hooks a
 * subclass overrides change behaviour.
 */
package app.track;

import android.content.Context;
import android.os.Bundle;

import java.nio.ByteBuffer;

public abstract class StatsCallback {
    public abstract void send(Context context, String name, int what, int extra, long first, long second, ByteBuffer byteBuffer);

    public abstract short getShortParam(String key);

    public abstract short getShortState(String key);

    public abstract short getShortLimit(String key);

    public abstract short getShortFlag(String key);

    public abstract boolean checkFlag(String key, int flag);

    public abstract short getShortValue(String key);

    public abstract String getStringParam(String key);

    public abstract String getStringValue(String key);

    /**
     * Returns null unless overridden, so callers must handle a missing extra.
     */
    public Object resolveExtra(Context context, String name, int flag, String extra) {
        return null;
    }

    /**
     * The default permits every name and flag; override it to filter.
     */
    public boolean isAllowed(String name, int flag) {
        return true;
    }

    public void onTick(Context context, String sessionId, long type, int param) {

    }

    public void onStatus(Context context, String name, int code, int state, String message) {
    }

    public void onMessage(Context context, String name, String message, Bundle bundle) {
    }

    public void onValue(Context context, String key, Object value) {
    }

}
