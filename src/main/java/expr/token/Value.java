/*
 * Marker interface for literal value terms, such as BoolValue.
 */
package expr.token;

public interface Value extends Term {
}
