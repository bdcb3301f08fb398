/*
 * Lets an object receive a Provider after construction through setProvider.
 */
package inject.provider;

public interface ProviderSetter {

  void setProvider(Provider provider);

}
