/*
 * Singleton unary operator token that prints as "-". It is separate from the binary
 * SubtractOperator.
 */
package expr.token;

public final class NegateOperator implements UnaryOperator {
    public static final NegateOperator INSTANCE = new NegateOperator();

    @Override
    public final String toString() {
        return "-";
    }
}
