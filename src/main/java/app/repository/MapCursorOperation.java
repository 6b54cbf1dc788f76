package app.repository;

import android.database.Cursor;

import java.util.Map;

final class MapCursorOperation implements Store.Operation {

    private final Map map;

    private MapCursorOperation(Map map) {
        this.map = map;
    }

    public static Store.Operation of(Map map) {
        return new MapCursorOperation(map);
    }

    @Override
    public Object apply(Object o) {
        return Store.mapCursor(map, (Cursor) o);
    }
}
