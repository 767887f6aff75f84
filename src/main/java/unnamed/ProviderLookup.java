/*
 * Returns the SubscriberInfo an implementation holds for a given class.
 */
package unnamed;

public interface ProviderLookup {

  SubscriberInfo find(Class<?> serviceType);
}
