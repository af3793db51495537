/*
 * Abstract body of a network response that a subclass supplies as a content type, a length, an
 * okio source, a byte stream over a range and an offset. string reads the whole source as text and
 * closes it. close shuts the source and ignores any failure in doing so.
 */
package app.launcher;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import kotlin.io.CloseableKt;
import kotlin.text.Charsets;
import okhttp3.MediaType;
import okhttp3.internal.Util;
import okio.BufferedSource;

public abstract class ResponseBody implements Closeable {

    public abstract MediaType contentType();

    public abstract long contentLength();

    public abstract InputStream byteStream(long j, long j2) throws IOException;

    public abstract BufferedSource source();

    public String string() {
        BufferedSource source = source();
        String result;
        try {
            MediaType contentType = contentType();
            Charset charset;
            // A missing content type, or one with no charset, falls back to UTF-8.
            if (contentType == null || (charset = contentType.charset(Charsets.UTF_8)) == null) {
                charset = Charsets.UTF_8;
            }
            // A byte-order mark at the start of the data overrides the chosen charset.
            result = source.readString(Util.readBomAsCharset(source, charset));
        } catch (Throwable th) {
            try {
                // Rethrows after closeFinally closes the source, attaching any close failure to
                // the original error.
                throw th;
            } finally {
                CloseableKt.closeFinally(source, th);
            }
        }
        // Closes the source on success too, so string can be called at most once per body.
        CloseableKt.closeFinally(source, null);
        return result;
    }

    public abstract long offset();

    @Override
    public void close() {
        Util.closeQuietly(source());
    }
}
