/*
 * Stateless singleton token that has no toString override and so prints in the default Object
 * form.
 */
package expr.token;

public final class EndToken implements Token {
    public static final EndToken INSTANCE = new EndToken();
}
