/*
 * Holds a code and data that never change. The one-argument constructor leaves data null, so
 * getData returns null for such messages.
 */
package unnamed;

/**
 * An event on the app's bus: a code naming what happened (by convention the hashCode of the
 * sending class) and optional data.
 */
public class EventMessage<T> {

    private final int code;

    private final T data;

    public EventMessage(int code) {
        this(code, null);
    }

    public EventMessage(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
