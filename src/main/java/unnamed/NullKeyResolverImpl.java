/*
 * A shared StringResolver whose lookup returns null for every pair of arguments.
 */
package unnamed;

public final class NullKeyResolverImpl implements StringResolver {
    public static final NullKeyResolverImpl INSTANCE = new NullKeyResolverImpl();

    @Override
    public final String lookup(String str, String str2) {
        return null;
    }
}
