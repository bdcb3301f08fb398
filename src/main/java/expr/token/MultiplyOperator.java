/*
 * Singleton token for the multiplicative binary operator, which prints as "*".
 */
package expr.token;

public final class MultiplyOperator implements MultiplicativeOperator {
    public static final MultiplyOperator INSTANCE = new MultiplyOperator();

    @Override
    public final String toString() {
        return "*";
    }
}
