package expr.token;

/**
 * Root marker interface that every token and operator type here extends or implements.
 */
public interface Token {
}
