/*
 * Marker interface for operator tokens that take a single operand, such as "!".
 */
package expr.token;

public interface UnaryOperator extends Operator {
}
