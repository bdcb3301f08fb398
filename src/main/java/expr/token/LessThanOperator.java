/*
 * Singleton token for the relational binary operator, which prints as "<".
 */
package expr.token;

public final class LessThanOperator implements RelationalOperator {
    public static final LessThanOperator INSTANCE = new LessThanOperator();

    @Override
    public final String toString() {
        return "<";
    }
}
