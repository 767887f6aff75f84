// Plain stand-in for Play services' Task (sign-in SDK, not rebuilt): an already finished task.
package com.google.android.gms.tasks;

import android.app.Activity;

public final class Task<T> {

    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** A task that succeeded with the given result. */
    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    /** A task that failed with the given exception. */
    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    /** The result, or the failure thrown as the given type when it is one. */
    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (exception == null) {
            return result;
        }
        if (type.isInstance(exception)) {
            throw type.cast(exception);
        }
        throw new RuntimeException(exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** The failure, null on success. */
    public Exception getException() {
        return exception;
    }

    /** The task is finished, so the listener runs now. */
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        // Runs the listener at once on the calling thread; the SDK posts it to the main thread
        // after this returns.
        listener.onComplete(this);
        return this;
    }
}
