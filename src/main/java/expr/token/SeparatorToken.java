/*
 * Stateless singleton token with no toString override, so it prints in the default Object form.
 */
package expr.token;

public final class SeparatorToken implements Token {
    public static final SeparatorToken INSTANCE = new SeparatorToken();
}
