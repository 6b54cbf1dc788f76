package app.loading;

/**
 * One open "busy" indicator; close() ends it.
 */
public interface LoadingHandle {
    void close();
}
