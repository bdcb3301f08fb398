package okio;

import java.nio.channels.WritableByteChannel;

public interface j_2 extends z, WritableByteChannel {
    Buffer z();

    @Override
    void flush();

    j_2 write(byte[] bArr);

    j_2 C(int offset, int byteCount, byte[] bArr);

    j_2 writeByte(int value);

    j_2 writeInt(int value);

    j_2 writeShort(int value);

    j_2 A(ByteString byteString);

    j_2 writeHexadecimalUnsignedLong(long value);

    j_2 writeDecimalLong(long value);

    j_2 writeUtf8(String str);

    long B(B_2 source);
}
