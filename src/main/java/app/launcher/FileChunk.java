/*
 * Holds one chunk of a file transfer: where it sits in the file, its length, hash, flags and the
 * stream to read it from, on top of the session id and file name kept by the base class.
 */
package app.launcher;

import java.io.InputStream;

public final class FileChunk extends BaseChunk {
    public final int fileType;
    public final long offset;
    public final String hash;
    public final int length;
    public final int chunkIndex;
    public final int chunkCount;
    public final long totalSize;
    public final int flags;
    public final InputStream stream;

    /**
     * chunkIndex counts from zero, so with chunkCount 3 only index 2 is last; a chunkCount of 0
     * never matches.
     */
    public final boolean isLastChunk() {
        return this.chunkIndex + 1 == this.chunkCount;
    }

    public FileChunk(int sessionId,
            String fileName,
            int fileType,
            long offset,
            String hash,
            int length,
            int chunkIndex,
            int chunkCount,
            long totalSize,
            int flags,
            InputStream stream) {
        super(sessionId, fileName);
        this.fileType = fileType;
        this.offset = offset;
        this.hash = hash;
        this.length = length;
        this.chunkIndex = chunkIndex;
        this.chunkCount = chunkCount;
        this.totalSize = totalSize;
        this.flags = flags;
        this.stream = stream;
    }
}
