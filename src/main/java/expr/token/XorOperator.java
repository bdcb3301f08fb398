package expr.token;

/**
 * Singleton binary operator token that prints as "^". It sits directly under BinaryOperator,
 * outside any group.
 */
public final class XorOperator implements BinaryOperator {
    public static final XorOperator INSTANCE = new XorOperator();

    @Override
    public final String toString() {
        return "^";
    }
}
