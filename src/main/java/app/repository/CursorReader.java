package app.repository;

import android.database.Cursor;

final class CursorReader implements Store.Operation {

    private static final CursorReader INSTANCE = new CursorReader();

    private CursorReader() {

    }

    public static Store.Operation getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o) {
        return Store.readCursorValue((Cursor) o);
    }
}
