package unnamed;

/**
 * A supplier of instances of V.
 */
public interface Supplier<V> {

    V get();

}
