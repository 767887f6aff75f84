// Stand-ins for small GMS measurement internals: the embedded script runtime's value, state and
// built-in function types (ScriptValue, NumberValue, NamedFunction, ScriptState, FunctionOwner), the
// settings override resolver (StringResolver), and the owners read by NotifyRunnable (NotifyOwner)
// and ValueHolder (Delegate).
package unnamed;

import java.util.List;

interface ScriptValue {
}

final class NumberValue implements ScriptValue {
    final Double value;

    NumberValue(Double value) {
        this.value = value;
    }
}

abstract class NamedFunction implements ScriptValue {
    final String name;

    NamedFunction(String name) {
        this.name = name;
    }

    abstract ScriptValue call(ScriptState state, List<ScriptValue> args);
}

final class ScriptState {
}

final class FunctionOwner {
}

interface StringResolver {
    String lookup(String key, String defaultValue);
}

final class NotifyOwner {
    volatile boolean state;

    static NotifyOwner getTarget(NotifyOwner owner) {
        return owner;
    }

    void setState(boolean state) {
        this.state = state;
    }
}

interface Delegate {
}
