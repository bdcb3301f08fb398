/*
 * Stateless singleton token for an opening parenthesis, which prints as "(".
 */
package expr.token;

public final class OpenParenToken implements Token {
    public static final OpenParenToken INSTANCE = new OpenParenToken();

    @Override
    public final String toString() {
        return "(";
    }
}
