package app.launcher;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public abstract class ResponseBody implements Closeable {

    public abstract ContentType contentType();

    public abstract long contentLength();

    public abstract InputStream byteStream(long j, long j2) throws IOException;

    public abstract ByteSource source();

    public String string() {
        ByteSource source = source();
        String result;
        try {
            ContentType contentType = contentType();
            Charset charset;
            if (contentType == null || (charset = contentType.charset(CharsetConstants.DEFAULT)) == null) {
                charset = CharsetConstants.DEFAULT;
            }
            result = source.readString(IoUtils.readBomAsCharset(source, charset));
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableUtils.closeFinally(source, th);
            }
        }
        CloseableUtils.closeFinally(source, null);
        return result;
    }

    public abstract long offset();

    @Override
    public void close() {
        IoUtils.closeQuietly(source());
    }
}
