/*
 * Rebuilds a StatusResult from a field-tagged Parcel. It reads headers until the position returned
 * by the first reader call, stores three int fields and two boolean fields by field id, and passes
 * other ids to a separate call. It then passes the end position to a final call. newArray supplies
 * typed arrays for the Parcelable contract.
 */
package app.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelCreator2 implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.Gk5onKUKUNgI0u94EeW(parcel);
      int firstInt = 0;
      boolean firstFlag = false;
      boolean secondFlag = false;
      int secondInt = 0;
      int thirdInt = 0;

      while (parcel.dataPosition() < end) {
         int header = parcel.readInt();
         // Only the low 16 bits of the header give the field id, e.g. header 0x00040003 gives id
         // 3; the full header is still passed on to each reader call.
         int fieldId = header & 65535;
         if (fieldId != 1) {
            if (fieldId != 2) {
               if (fieldId != 3) {
                  if (fieldId != 4) {
                     if (fieldId != 5) {
                        // Ids outside 1 to 5 go to this call with their header instead of being
                        // stored.
                        SafeParcelReader.UsLixgqmgsB8IPaD2m(parcel, header);
                     } else {
                        thirdInt = SafeParcelReader.ZyjrVSA9vaKRU9DC1Jr(parcel, header);
                     }
                  } else {
                     secondInt = SafeParcelReader.ZyjrVSA9vaKRU9DC1Jr(parcel, header);
                  }
               } else {
                  secondFlag = SafeParcelReader.uxC8ejmzoY(parcel, header);
               }
            } else {
               firstFlag = SafeParcelReader.uxC8ejmzoY(parcel, header);
            }
         } else {
            firstInt = SafeParcelReader.ZyjrVSA9vaKRU9DC1Jr(parcel, header);
         }
      }

      SafeParcelReader.wvWKFEwggUl3ZkRqq(parcel, end);
      // Constructor argument order follows field ids 1, 2, 3, 4, 5; fields absent from the parcel
      // keep 0 or false.
      return new StatusResult(firstInt, firstFlag, secondFlag, secondInt, thirdInt);
   }

   @Override
   public final Object[] newArray(int size) {
      return new StatusResult[size];
   }
}
