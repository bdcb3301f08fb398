/*
 * Singleton token for the relational binary operator, which prints as "<=".
 */
package expr.token;

public final class LessOrEqualOperator implements RelationalOperator {
    public static final LessOrEqualOperator INSTANCE = new LessOrEqualOperator();

    @Override
    public final String toString() {
        return "<=";
    }
}
