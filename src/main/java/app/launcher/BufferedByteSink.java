/*
 * Declares a chainable write API over a buffer: each write method returns a BufferedByteSink so
 * calls can be strung together, and it is also a writable NIO channel.
 */
package app.launcher;

import java.nio.channels.WritableByteChannel;

public interface BufferedByteSink extends ByteSinkBase, WritableByteChannel {
   BufferedByteSink writeString(String value);

   BufferedByteSink writeLong(long value);

   BufferedByteSink writeInt(int value);

   ByteBufferHolder getBuffer();

   BufferedByteSink writeByte(int value);

   @Override
   void flush();

   BufferedByteSink writeBytes(byte[] bytes);

   BufferedByteSink writeFlag(int value);

   BufferedByteSink writeObject(ObjectSerializer serializer);
}
