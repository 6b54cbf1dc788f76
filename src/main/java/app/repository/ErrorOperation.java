package app.repository;

final class ErrorOperation implements Store.Operation {

    private static final ErrorOperation INSTANCE = new ErrorOperation();

    private ErrorOperation() {

    }

    public static Store.Operation getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o) {
        return Store.throwError((Throwable) o);
    }
}
