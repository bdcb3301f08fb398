/*
 * Stateless singleton separator token for a comma, which prints as ",".
 */
package expr.token;

public final class CommaToken implements Token {
    public static final CommaToken INSTANCE = new CommaToken();

    @Override
    public final String toString() {
        return ",";
    }
}
