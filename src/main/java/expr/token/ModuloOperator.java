/*
 * Singleton token for the multiplicative binary operator, which prints as "%".
 */
package expr.token;

public final class ModuloOperator implements MultiplicativeOperator {
    public static final ModuloOperator INSTANCE = new ModuloOperator();

    @Override
    public final String toString() {
        return "%";
    }
}
