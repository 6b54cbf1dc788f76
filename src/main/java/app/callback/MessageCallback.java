package app.callback;

/**
 * One callback for the printer link, the timers, the captcha dialog and the number generator.
 * Callers override only the method they wait on; the others do nothing.
 */
public class MessageCallback<T> {

    public void onConnected() {
    }

    public void onTick(T result) {
    }

    public void onResult(T result) {
    }

    public void onMessage(T message) {
    }
}
