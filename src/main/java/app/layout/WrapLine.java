/*
 * Mutable record of one line in a wrapping layout, holding its sizes, offsets, grow and shrink
 * amounts and the range of items it spans. The two-argument constructor builds an empty line that
 * starts at index 0.
 */
package app.layout;

/**
 * Equality and hash cover only firstIndex, mainSize and itemCount, all of which are mutable.
 * Changing them while the line sits in a hashed collection loses it.
 */
public final class WrapLine
{
    public int crossSize;
    public int shrink;
    public int startOffset;
    public int endOffset;
    public int startIndex;
    public int crossOffset;
    public float grow;
    public final int firstIndex;
    public int mainSize;
    public int itemCount;
    public int lineIndex;

    // Bit 1 of the mask selects the default main size of 0
    public WrapLine(int mainSize, int defaultsMask)
    {
        // Both firstIndex and itemCount start at 0. For example, a mask of 2 or 3 gives mainSize
        // 0, while a mask of 1 keeps the given size.
        this(0, (defaultsMask & 2) != 0 ? 0 : mainSize, 0);
    }

    public final int size()
    {
        // Counts the items from startIndex up to itemCount; for example, 5 and 2 give 3. The
        // result goes negative if startIndex passes itemCount.
        return itemCount - startIndex;
    }

    @Override
    public final boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        if (!(other instanceof WrapLine))
        {
            return false;
        }
        WrapLine line = (WrapLine) other;

        if (firstIndex != line.firstIndex)
        {
            return false;
        }
        if (mainSize != line.mainSize)
        {
            return false;
        }
        return itemCount == line.itemCount;
    }

    @Override
    public final int hashCode()
    {
        int result = Integer.hashCode(firstIndex);
        // For firstIndex 1, mainSize 2 and itemCount 3, the hash is ((1*31+2)*31)+3 = 1026.
        result = (result * 31 + Integer.hashCode(mainSize)) * 31;
        return Integer.hashCode(itemCount) + result;
    }

    @Override
    public final String toString()
    {
        StringBuilder sb = new StringBuilder("WrapLine(firstIndex=").append(firstIndex).append(", mainSize=").append(mainSize)
                .append(", itemCount=");
        return sb.append(itemCount).append(')').toString();
    }

    public WrapLine(int firstIndex, int mainSize, int itemCount)
    {
        this.firstIndex = firstIndex;
        this.mainSize = mainSize;
        this.itemCount = itemCount;
        // lineIndex starts at -1, while the other unset fields start at 0.
        lineIndex = -1;
    }
}
