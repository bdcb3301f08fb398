/*
 * Marker interface for binary operator tokens in the additive group, such as AddOperator and
 * SubtractOperator.
 */
package expr.token;

public interface AdditiveOperator extends BinaryOperator {
}
