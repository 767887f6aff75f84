/*
 * Shared singleton supplier; each get calls RandomGenerator.create() and returns that result.
 */
package unnamed;

public final class DefaultSupplier2 implements Supplier {
    public static final DefaultSupplier2 INSTANCE = new DefaultSupplier2();

    @Override
    public final Object get() {
        FlagValue<Long> unused = Constants.longFlag;
        return RandomGenerator.create();
    }
}
