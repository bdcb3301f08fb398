/*
 * A fixed list over an array of ByteStrings, carried together with an int array named trie that
 * nothing here reads; size and get use the array directly.
 */
package okio;

import java.util.RandomAccess;

public final class ByteStringOptions extends java.util.AbstractList implements RandomAccess {
    public final ByteString[] byteStrings;
    public final int[] trie;

    public ByteStringOptions(ByteString[] byteStrings, int[] trie) {
        this.byteStrings = byteStrings;
        this.trie = trie;
    }

    @Override
    public final int size() {
        return this.byteStrings.length;
    }

    @Override
    public final boolean contains(Object obj) {
        // Anything that is not a ByteString, null included, is turned away before the AbstractList
        // equals scan; indexOf and lastIndexOf do the same and give -1.
        if (!(obj instanceof ByteString)) {
            return false;
        }
        return super.contains(obj);
    }

    @Override
    public final Object get(int index) {
        return this.byteStrings[index];
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof ByteString)) {
            return -1;
        }
        return super.indexOf(obj);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof ByteString)) {
            return -1;
        }
        return super.lastIndexOf(obj);
    }
}
