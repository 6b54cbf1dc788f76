package app.repository;

import android.database.sqlite.SQLiteDatabase;

import query.Query;

final class OuterOperation implements Store.Operation {

    private final Store owner;
    private final Query source;

    private OuterOperation(Store owner, Query source) {
        this.owner = owner;
        this.source = source;
    }

    public static Store.Operation of(Store owner, Query source) {
        return new OuterOperation(owner, source);
    }

    @Override
    public Object apply(Object o) {
        return Store.runWithOwner(owner, source, (SQLiteDatabase) o);
    }
}
