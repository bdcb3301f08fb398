/*
 * Marker interface for operator tokens that take two operands, the parent of the grouped operator
 * interfaces.
 */
package expr.token;

public interface BinaryOperator extends Operator {
}
