/*
 * Singleton operator token that prints as ":". It is typed as a plain Operator rather than a
 * binary one.
 */
package expr.token;

public final class ColonToken implements Operator {
    public static final ColonToken INSTANCE = new ColonToken();

    @Override
    public final String toString() {
        return ":";
    }
}
