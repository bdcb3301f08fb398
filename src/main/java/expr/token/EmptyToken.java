/*
 * Stateless singleton token with no toString override, so it prints in the default Object form.
 */
package expr.token;

public final class EmptyToken implements Token {
    public static final EmptyToken INSTANCE = new EmptyToken();
}
