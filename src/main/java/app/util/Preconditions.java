package app.util;

import io.reactivex.functions.Function;

/** Utility methods useful for validating various conditions. */
public final class Preconditions {

    /**
     * Ensures that an {@code int} argument is positive.
     *
     * @param value     the {@code int} to test
     * @param paramName name of the variable being tested
     * @throws IllegalArgumentException if {@code value <= 0}
     */
    public static int checkPositive(int value, String paramName) {
        // Zero is rejected too. For example, checkPositive(0, "count") throws "count > 0 required
        // but it was 0".
        if (value <= 0) {
            throw new IllegalArgumentException(paramName + " > 0 required but it was " + value);
        }

        // Returns the value so the check can be used inline in an assignment.
        return value;
    }

    static final Function<Object, Object> IDENTITY = new Function<Object, Object>() {
        @Override
        public Object apply(Object v) {
            return v;
        }
    };
}
