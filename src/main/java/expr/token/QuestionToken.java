/*
 * Singleton operator token that prints as "?". It is typed as a plain Operator.
 */
package expr.token;

public final class QuestionToken implements Operator {
    public static final QuestionToken INSTANCE = new QuestionToken();

    @Override
    public final String toString() {
        return "?";
    }
}
