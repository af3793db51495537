/*
 * Declares a field-writing contract addressed by raw offsets, with two shared instances that
 * callers pick between.
 */
package app.launcher;

public abstract class MemoryAccessor {

    public static final MemoryAccessor basicImpl = new BasicMemoryAccessor();
    public static final MemoryAccessor fastImpl = new FastMemoryAccessor();

    public abstract <L> void setFieldValue(Object base, Object value, long fieldOffset);

    public abstract void clearField(Object base, long fieldOffset);
}
