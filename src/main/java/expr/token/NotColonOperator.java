/*
 * Singleton operator token that prints as "!:". It is typed as a plain Operator.
 */
package expr.token;

public final class NotColonOperator implements Operator {
    public static final NotColonOperator INSTANCE = new NotColonOperator();

    @Override
    public final String toString() {
        return "!:";
    }
}
