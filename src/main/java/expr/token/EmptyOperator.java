/*
 * Stateless singleton operator with no toString override, so it prints in the default Object form.
 */
package expr.token;

public final class EmptyOperator implements Operator {
    public static final EmptyOperator INSTANCE = new EmptyOperator();
}
