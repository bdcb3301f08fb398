package net.calranix;

import okhttp3.K_2;

/**
 * Discards a response body by closing it. The result is always null.
 */
public final class ResponseBodyCloser implements Converter<K_2, Void> {
    @Override
    public final Void convert(K_2 body) {
        // A null body is allowed and is simply skipped.
        if (body != null) {
            body.close();
        }
        return null;
    }
}
