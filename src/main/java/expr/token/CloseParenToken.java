/*
 * Stateless singleton token for a closing parenthesis, which prints as ")".
 */
package expr.token;

public final class CloseParenToken implements Token {
    public static final CloseParenToken INSTANCE = new CloseParenToken();

    @Override
    public final String toString() {
        return ")";
    }
}
