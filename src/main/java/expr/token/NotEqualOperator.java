/*
 * Singleton token for the equality binary operator, which prints as "!=".
 */
package expr.token;

public final class NotEqualOperator implements EqualityOperator {
    public static final NotEqualOperator INSTANCE = new NotEqualOperator();

    @Override
    public final String toString() {
        return "!=";
    }
}
