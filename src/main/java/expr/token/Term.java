/*
 * Marker interface for operand tokens under Token, which Value extends.
 */
package expr.token;

public interface Term extends Token {
}
