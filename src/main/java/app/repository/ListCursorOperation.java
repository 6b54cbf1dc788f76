package app.repository;

import android.database.Cursor;

import java.util.List;

import query.Query;

final class ListCursorOperation implements Store.Operation {

    private final Store owner;
    private final List items;
    private final Query source;

    private ListCursorOperation(Store owner, List items, Query source) {
        this.owner = owner;
        this.items = items;
        this.source = source;
    }

    public static Store.Operation of(Store owner, List items, Query source) {
        return new ListCursorOperation(owner, items, source);
    }

    @Override
    public Object apply(Object o) {
        return Store.listCursor(owner, items, source, (Cursor) o);
    }
}
