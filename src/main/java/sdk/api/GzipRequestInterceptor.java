/*
 * OkHttp interceptor that gzips the body of each outgoing request that has a body and no
 * content-encoding header. The compressed bytes replace the body under the same method, with a
 * content-encoding: gzip header added.
 */
package sdk.api;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class GzipRequestInterceptor implements Interceptor {

    @Override
    @NonNull
    public final Response intercept(Interceptor.Chain paramChain) throws IOException {
        Request request = paramChain.request();
        // Requests without a body, or with an encoding already set, pass through untouched, so a
        // body is never compressed twice.
        if (request.body() == null || request.header("content-encoding") != null) {
            return paramChain.proceed(request);
        }
        Request.Builder request1 = request.newBuilder();
        request1.header("content-encoding", "gzip");
        String method = request.method();
        RequestBody source = request.body();
        okio.Buffer buffer = new okio.Buffer();
        source.writeTo(buffer);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        GZIPOutputStream GZIPOutputStream = new GZIPOutputStream(byteArrayOutputStream);
        GZIPOutputStream.write(buffer.readByteArray());
        // Closing writes the gzip trailer; the byte array is only complete after this.
        GZIPOutputStream.close();
        // The new body always gets the JSON media type, whatever the original body's type was.
        request1.method(method, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), byteArrayOutputStream.toByteArray()));
        return paramChain.proceed(request1.build());
    }
}
