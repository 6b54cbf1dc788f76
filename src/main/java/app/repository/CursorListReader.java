package app.repository;

import android.database.Cursor;

final class CursorListReader implements Store.Operation {

    private static final CursorListReader INSTANCE = new CursorListReader();

    private CursorListReader() {

    }

    public static Store.Operation getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o) {
        return Store.readCursorList((Cursor) o);
    }
}
