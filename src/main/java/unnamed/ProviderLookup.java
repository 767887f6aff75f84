package unnamed;

public interface ProviderLookup {

  we2 find(Class<?> serviceType);
}
