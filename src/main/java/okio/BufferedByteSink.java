/*
 * Declares a sink that keeps its own Buffer and writes raw bytes, numbers, ByteStrings and UTF-8
 * text; it is also a WritableByteChannel, and its writers return a BufferedByteSink so calls can
 * chain.
 */
package okio;

import java.nio.channels.WritableByteChannel;

public interface BufferedByteSink extends ByteSink, WritableByteChannel {
    Buffer buffer();

    @Override
    void flush();

    BufferedByteSink write(byte[] source);

    BufferedByteSink write(int offset, int byteCount, byte[] source);

    BufferedByteSink writeByte(int value);

    BufferedByteSink writeInt(int value);

    BufferedByteSink writeShort(int value);

    BufferedByteSink write(ByteString byteString);

    BufferedByteSink writeHexadecimalUnsignedLong(long value);

    BufferedByteSink writeDecimalLong(long value);

    BufferedByteSink writeUtf8(String string);

    long writeAll(ByteSource source);
}
