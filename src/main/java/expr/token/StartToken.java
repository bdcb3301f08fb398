/*
 * Stateless singleton token that has no toString override and so prints in the default Object
 * form.
 */
package expr.token;

public final class StartToken implements Token {
    public static final StartToken INSTANCE = new StartToken();
}
