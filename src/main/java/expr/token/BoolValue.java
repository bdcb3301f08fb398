/*
 * Immutable boolean literal token. Two instances are equal when they hold the same value, the hash
 * is 1 for true and 0 for false, and it prints as Bool(value=...).
 */
package expr.token;

public final class BoolValue implements Value {
    public final boolean value;

    public BoolValue(boolean value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof BoolValue) && this.value == ((BoolValue) obj).value;
    }

    @Override
    public final int hashCode() {
        return this.value ? 1 : 0;
    }

    @Override
    public final String toString() {
        return "Bool(value=" + this.value + ")";
    }
}
