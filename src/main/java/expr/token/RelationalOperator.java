/*
 * Marker interface for relational binary operator tokens such as "<", "<=", ">" and ">=".
 */
package expr.token;

public interface RelationalOperator extends BinaryOperator {
}
