/*
 * ResponseBody whose content type, length and source are fixed when it is constructed and returned
 * unchanged.
 */
package app.launcher;

import okhttp3.MediaType;
import okio.BufferedSource;

public final class StreamEntry extends ResponseBody {
    public final MediaType contentType;
    public final long length;
    public final BufferedSource stream;

    /**
     * The parameter order is source, type, length, which differs from the field order.
     */
    public StreamEntry(BufferedSource byteSource, MediaType sourceType, long j) {
        this.stream = byteSource;
        this.contentType = sourceType;
        this.length = j;
    }

    @Override
    public final MediaType contentType() {
        return this.contentType;
    }

    @Override
    public final long contentLength() {
        return this.length;
    }

    @Override
    public final BufferedSource source() {
        return this.stream;
    }
}
