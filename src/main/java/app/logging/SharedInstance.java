/*
 * Provides one eagerly created shared instance; the private constructor blocks any other.
 */
package app.logging;

public final class SharedInstance {
  public static final SharedInstance INSTANCE = new SharedInstance();
  private SharedInstance() {

  }
}
