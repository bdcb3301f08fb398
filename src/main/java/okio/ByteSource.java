/*
 * Declares a closeable source that reads into a Buffer, with a Timeout.
 */
package okio;

import java.io.Closeable;

public interface ByteSource extends Closeable {
    long read(Buffer buffer, long byteCount);

    Timeout timeout();
}
