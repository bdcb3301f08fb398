/*
 * Singleton token for the unary operator, which prints as "!".
 */
package expr.token;

public final class NotOperator implements UnaryOperator {
    public static final NotOperator INSTANCE = new NotOperator();

    @Override
    public final String toString() {
        return "!";
    }
}
