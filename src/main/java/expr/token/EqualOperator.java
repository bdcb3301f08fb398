/*
 * Singleton token for the equality binary operator, which prints as "==".
 */
package expr.token;

public final class EqualOperator implements EqualityOperator {
    public static final EqualOperator INSTANCE = new EqualOperator();

    @Override
    public final String toString() {
        return "==";
    }
}
