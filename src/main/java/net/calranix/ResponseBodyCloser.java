/*
 * Retrofit converter that discards a response body, closing it when one is present and always
 * returning null.
 */
package net.calranix;

import okhttp3.ResponseBody;
import retrofit2.Converter;

public final class ResponseBodyCloser implements Converter<ResponseBody, Void> {
    @Override
    public final Void convert(ResponseBody body) {
        if (body != null) {
            body.close();
        }
        return null;
    }
}
