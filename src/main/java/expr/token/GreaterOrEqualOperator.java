/*
 * Singleton token for the relational binary operator, which prints as ">=".
 */
package expr.token;

public final class GreaterOrEqualOperator implements RelationalOperator {
    public static final GreaterOrEqualOperator INSTANCE = new GreaterOrEqualOperator();

    @Override
    public final String toString() {
        return ">=";
    }
}
