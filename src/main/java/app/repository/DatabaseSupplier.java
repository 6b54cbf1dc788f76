package app.repository;

import android.database.sqlite.SQLiteDatabase;

final class DatabaseSupplier implements Store.Action {

    private final SQLiteDatabase database;

    private DatabaseSupplier(SQLiteDatabase database) {
        this.database = database;
    }

    public static Store.Action of(SQLiteDatabase database) {
        return new DatabaseSupplier(database);
    }

    @Override
    public Object execute() {
        return Store.executeDatabase(database);
    }
}
