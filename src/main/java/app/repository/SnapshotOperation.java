package app.repository;

import android.database.sqlite.SQLiteDatabase;

final class SnapshotOperation implements Store.Operation {

    private static final SnapshotOperation INSTANCE = new SnapshotOperation();

    private SnapshotOperation() {

    }

    public static Store.Operation getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o) {
        return Store.snapshot((SQLiteDatabase) o);
    }
}
