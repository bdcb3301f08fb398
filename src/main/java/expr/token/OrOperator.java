/*
 * Singleton token for the logical binary operator, which prints as "||".
 */
package expr.token;

public final class OrOperator implements LogicalOperator {
    public static final OrOperator INSTANCE = new OrOperator();

    @Override
    public final String toString() {
        return "||";
    }
}
