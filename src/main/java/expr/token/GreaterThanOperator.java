/*
 * Singleton token for the relational binary operator, which prints as ">".
 */
package expr.token;

public final class GreaterThanOperator implements RelationalOperator {
    public static final GreaterThanOperator INSTANCE = new GreaterThanOperator();

    @Override
    public final String toString() {
        return ">";
    }
}
