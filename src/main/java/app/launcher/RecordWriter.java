/*
 * Closeable sink that writes long, null, byte array or string values by index.
 */
package app.launcher;

import java.io.Closeable;

public interface RecordWriter extends Closeable {

   void writeLong(int index, long value);

   void writeNull(int index);

   void writeBytes(int index, byte[] value);

   void writeString(int index, String value);
}
