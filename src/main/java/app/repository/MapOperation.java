package app.repository;

import android.database.sqlite.SQLiteDatabase;

import query.Options;
import query.Query;

final class MapOperation implements Store.Operation {

    private final Store owner;
    private final Query source;
    private final Options options;

    private MapOperation(Store owner, Query source, Options options) {
        this.owner = owner;
        this.source = source;
        this.options = options;
    }

    public static Store.Operation of(Store owner, Query source, Options options) {
        return new MapOperation(owner, source, options);
    }

    @Override
    public Object apply(Object o) {
        return Store.mapDatabase(owner, source, options, (SQLiteDatabase) o);
    }
}
