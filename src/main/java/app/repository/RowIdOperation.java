package app.repository;

import android.database.sqlite.SQLiteDatabase;

import query.Query;

final class RowIdOperation implements Store.Operation {

    private final long rowId;
    private final Query source;

    private RowIdOperation(long rowId, Query source) {
        this.rowId = rowId;
        this.source = source;
    }

    public static Store.Operation of(long rowId, Query source) {
        return new RowIdOperation(rowId, source);
    }

    @Override
    public Object apply(Object o) {
        return Store.queryById(rowId, source, (SQLiteDatabase) o);
    }
}
