package app.repository;

import android.database.Cursor;

final class CursorMapper implements Store.Operation {

    private static final CursorMapper INSTANCE = new CursorMapper();

    private CursorMapper() {

    }

    public static Store.Operation getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o) {
        return Store.mapCursorValue((Cursor) o);
    }
}
