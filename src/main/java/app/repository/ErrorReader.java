package app.repository;

final class ErrorReader implements Store.Operation {

    private static final ErrorReader INSTANCE = new ErrorReader();

    private ErrorReader() {

    }

    public static Store.Operation getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o) {
        return Store.readError((Throwable) o);
    }
}
