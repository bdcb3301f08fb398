/*
 * Singleton token for the logical binary operator, which prints as "&&".
 */
package expr.token;

public final class AndOperator implements LogicalOperator {
    public static final AndOperator INSTANCE = new AndOperator();

    @Override
    public final String toString() {
        return "&&";
    }
}
