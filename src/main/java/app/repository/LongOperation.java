package app.repository;

import android.database.sqlite.SQLiteDatabase;

final class LongOperation implements Store.Operation {

    private final long value;

    private LongOperation(long value) {
        this.value = value;
    }

    public static Store.Operation of(long value) {
        return new LongOperation(value);
    }

    @Override
    public Object apply(Object o) {
        return Store.findLong(value, (SQLiteDatabase) o);
    }
}
