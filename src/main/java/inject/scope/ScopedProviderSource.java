package inject.scope;

import inject.core.ValueProvider;

/**
 * The type accepted by ScopedProvider.of. It adds no members to ValueProvider.
 */
public interface ScopedProviderSource extends ValueProvider {}
