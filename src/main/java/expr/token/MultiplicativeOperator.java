/*
 * Marker interface for binary operator tokens in the multiplicative group, such as the "*", "/"
 * and "%" tokens.
 */
package expr.token;

public interface MultiplicativeOperator extends BinaryOperator {
}
