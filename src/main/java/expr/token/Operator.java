/*
 * Marker interface for all operator tokens, both unary and binary, under Token.
 */
package expr.token;

public interface Operator extends Token {
}
