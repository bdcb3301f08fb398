/*
 * Singleton token for the additive binary operator, which prints as "+".
 */
package expr.token;

public final class AddOperator implements AdditiveOperator {
    public static final AddOperator INSTANCE = new AddOperator();

    @Override
    public final String toString() {
        return "+";
    }
}
