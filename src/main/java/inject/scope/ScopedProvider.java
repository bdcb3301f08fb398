/*
 * Wraps a ScopedProviderSource so the first value it returns is cached and returned by later
 * calls. Because the unset state is marked by the UNINITIALIZED sentinel, a null result is cached
 * like any other value. Once a value is cached, reads take no lock.
 */
package inject.scope;

import inject.provider.Provider;

/** Provider that caches the first value returned by its source. */
final public class ScopedProvider implements Provider {
    public static final Object UNINITIALIZED = new Object();
    public volatile Object instance;
    public volatile ScopedProviderSource factory;

    public static Provider of(ScopedProviderSource factory) {
        if ((Object) factory instanceof ScopedProvider) {
            // Already scoped, no need to wrap it again.
            return factory;
        }
        ScopedProvider provider = new ScopedProvider();
        provider.instance = UNINITIALIZED;
        provider.factory = factory;
        return provider;
    }

    @Override
    public Object get() {
        Object result = instance;
        // Double-checked locking: the volatile read skips the lock once a value is cached, and the
        // second read under the lock keeps two threads from both calling the factory.
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    // If the factory throws, instance stays UNINITIALIZED and the next get calls
                    // the factory again.
                    result = factory.get();
                    // The lock is reentrant, so if factory.get() calls back into this get on the
                    // same thread, that inner call may already have stored a value. A different
                    // result here means two instances were built, hence the exception.
                    Object current = instance;

                    if (current != UNINITIALIZED && current != result) {
                        throw new IllegalStateException(
                                "Scoped provider was invoked recursively returning"
                                        + " different results: "
                                        + current
                                        + " & "
                                        + result
                                        + ". This is likely due to a circular dependency.");
                    }
                    instance = result;

                    // Null out factory so it can be garbage collected.
                    factory = null;
                }
            }
        }
        return result;
    }
}
