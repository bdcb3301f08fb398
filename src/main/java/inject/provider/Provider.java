package inject.provider;

/** Supplies a value on demand. */
public interface Provider {

	/**
	 * Whether repeated calls return the same value is up to the implementation.
	 */
	Object get();

}
