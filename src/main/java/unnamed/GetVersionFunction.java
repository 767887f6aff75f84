package unnamed;

import java.util.List;

/**
 * The "getVersion" function; it always returns 0.
 */
public final class GetVersionFunction extends NamedFunction {

    public GetVersionFunction(FunctionOwner owner, String name) {
        super("getVersion");
    }

    /**
     * Returns a number value of 0, ignoring its arguments.
     *
     * @param state The state object (unused).
     * @param args A list of argument values (unused).
     *
     * @return a NumberValue holding 0.0
     */
    @Override
    public final ScriptValue call(ScriptState state, List<ScriptValue> args) {
        return new NumberValue(0.0d);
    }
}
