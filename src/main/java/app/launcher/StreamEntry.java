package app.launcher;

public final class StreamEntry extends ResponseBody {
    public final SourceType contentType;
    public final long length;
    public final ByteSource stream;

    /**
     * Values are stored as given; contentLength returns j unchanged, whatever its sign.
     */
    public StreamEntry(ByteSource byteSource, SourceType sourceType, long j) {
        this.stream = byteSource;
        this.contentType = sourceType;
        this.length = j;
    }

    @Override
    public final SourceType contentType() {
        return this.contentType;
    }

    @Override
    public final long contentLength() {
        return this.length;
    }

    @Override
    public final ByteSource source() {
        return this.stream;
    }
}
