/*
 * Singleton unary operator token that prints as "+". It is distinct from the binary AddOperator.
 */
package expr.token;

public final class PlusOperator implements UnaryOperator {
    public static final PlusOperator INSTANCE = new PlusOperator();

    @Override
    public final String toString() {
        return "+";
    }
}
