/*
 * Holds a file name and its raw bytes as a report payload file entry, and gives it value
 * semantics. Two entries are equal when their names match and their byte arrays match element by
 * element. The hash and string forms are built from the same two fields, so they stay consistent
 * with equals. The constructor stores the given array reference as is.
 */
package app.launcher;

import java.util.Arrays;

public final class NamedFile extends ReportModel.Payload.FileEntry {
    public final byte[] contents;
    public final String filename;

    public NamedFile(String filename, byte[] contents, NamedFileAccess access) {
        super();
        this.filename = filename;
        this.contents = contents;
    }

    @Override
    public byte[] getContents() {
        return this.contents;
    }

    @Override
    public String getFilename() {
        return this.filename;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ReportModel.Payload.FileEntry)) {
            return false;
        }
        ReportModel.Payload.FileEntry that = (ReportModel.Payload.FileEntry) other;
        // Both the filename and the bytes must match. When the other object is a NamedFile its
        // field is read directly; any other FileEntry is read through getContents.
        return !(!this.filename.equals(that.getFilename())
                || !Arrays.equals(this.contents, other instanceof NamedFile
                        ? ((NamedFile) other).contents
                        : that.getContents()));
    }

    @Override
    public int hashCode() {
        // Mixes the array's content hash with the filename hash multiplied by 1000003, so equal
        // entries always hash alike.
        return Arrays.hashCode(this.contents)
                ^ ((this.filename.hashCode() ^ 1000003) * 1000003);
    }

    @Override
    public String toString() {
        StringBuilder sb = StringBuilders.create("File{filename=");
        sb.append(this.filename);
        sb.append(", contents=");
        // Prints every byte value, for example contents=[1, 2], so large files give long strings.
        sb.append(Arrays.toString(this.contents));
        sb.append("}");
        return sb.toString();
    }
}
