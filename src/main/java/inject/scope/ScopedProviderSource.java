package inject.scope;

import inject.provider.Provider;

/**
 * The type accepted by ScopedProvider.of. It adds no members to Provider.
 */
public interface ScopedProviderSource extends Provider {}
