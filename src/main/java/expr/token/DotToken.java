/*
 * Singleton operator token that prints as ".". It is typed as a plain Operator.
 */
package expr.token;

public final class DotToken implements Operator {
    public static final DotToken INSTANCE = new DotToken();

    @Override
    public final String toString() {
        return ".";
    }
}
