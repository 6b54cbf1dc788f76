package app.repository;

import android.database.sqlite.SQLiteDatabase;

final class NamedOperation implements Store.Operation {

    private final String name;

    private NamedOperation(String name) {
        this.name = name;
    }

    public static Store.Operation of(String name) {
        return new NamedOperation(name);
    }

    @Override
    public Object apply(Object o) {
        return Store.namedQuery(name, (SQLiteDatabase) o);
    }
}
