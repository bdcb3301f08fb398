/*
 * Singleton token for the additive binary operator, which prints as "-". It is separate from the
 * unary NegateOperator.
 */
package expr.token;

public final class SubtractOperator implements AdditiveOperator {
    public static final SubtractOperator INSTANCE = new SubtractOperator();

    @Override
    public final String toString() {
        return "-";
    }
}
