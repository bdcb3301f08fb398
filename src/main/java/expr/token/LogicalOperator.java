/*
 * Marker interface for binary operator tokens in the logical group, such as AndOperator and
 * OrOperator.
 */
package expr.token;

public interface LogicalOperator extends BinaryOperator {
}
