package okio;

import java.io.Closeable;

public interface B_2 extends Closeable {
    long read(Buffer buffer, long byteCount);

    Timeout timeout();
}
