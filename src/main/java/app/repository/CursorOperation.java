package app.repository;

import android.database.Cursor;

final class CursorOperation implements Store.Operation {

    private static final CursorOperation INSTANCE = new CursorOperation();

    private CursorOperation() {

    }

    public static Store.Operation getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o1) {
        return Store.readCursor((Cursor) o1);
    }
}
