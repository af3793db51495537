/*
 * Reads and writes primitive values at raw offsets inside objects, choosing between aligned and
 * plain access routines on each call. The static MemoryAccess.aligned flag is read every time, so
 * the choice can change between calls. Booleans become the bytes 1 and 0 on write. Doubles and
 * floats travel through the long and int accessors as their bit patterns.
 */
package app.launcher;

import sun.misc.Unsafe;

public final class AlignedUnsafeAccessor extends UnsafeAccessor {
   public AlignedUnsafeAccessor(Unsafe unsafe) {
      super(unsafe, 1);
   }

   @Override
   public final boolean getBoolean(Object target, long offset) {
      boolean value;
      // Reads follow the same flag as the writes below, so a value stored one way is read back the
      // same way.
      if (MemoryAccess.aligned) {
         value = MemoryAccess.getBooleanAligned(target, offset);
      } else {
         value = MemoryAccess.getBoolean(target, offset);
      }

      return value;
   }

   @Override
   public final double getDouble(Object target, long offset) {
      // Reads the 64 raw bits and reinterprets them without conversion. For example, the bits
      // 0x3FF0000000000000 give 1.0.
      return Double.longBitsToDouble(this.getLong(target, offset));
   }

   @Override
   public final float getFloat(Object target, long offset) {
      return Float.intBitsToFloat(this.getInt(target, offset));
   }

   @Override
   public final void putBoolean(Object target, long offset, boolean value) {
      if (MemoryAccess.aligned) {
         byte alignedByte;
         // True is stored as 1 and false as 0, so the boolean getters read back a single byte.
         if (value) {
            alignedByte = 1;
         } else {
            alignedByte = 0;
         }

         MemoryAccess.putByteAligned(target, offset, alignedByte);
      } else {
         byte plainByte;
         if (value) {
            plainByte = 1;
         } else {
            plainByte = 0;
         }

         MemoryAccess.putByte(target, offset, plainByte);
      }
   }

   @Override
   public final void putByte(Object target, long offset, byte value) {
      if (MemoryAccess.aligned) {
         MemoryAccess.putByteAligned(target, offset, value);
      } else {
         MemoryAccess.putByte(target, offset, value);
      }
   }

   @Override
   public final void putDouble(Object target, long offset, double value) {
      // Stores the exact bit pattern, NaN payload included, through the long writer that this
      // class inherits.
      this.putLong(target, offset, Double.doubleToLongBits(value));
   }

   @Override
   public final void putFloat(Object target, long offset, float value) {
      this.putInt(target, offset, Float.floatToIntBits(value));
   }
}
