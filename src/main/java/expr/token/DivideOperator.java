/*
 * Singleton token for the multiplicative binary operator, which prints as "/".
 */
package expr.token;

public final class DivideOperator implements MultiplicativeOperator {
    public static final DivideOperator INSTANCE = new DivideOperator();

    @Override
    public final String toString() {
        return "/";
    }
}
