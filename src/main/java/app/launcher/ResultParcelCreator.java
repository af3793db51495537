/*
 * Rebuilds a ResultData from a safe-parcel. It validates the object header to learn where the
 * object ends, then reads tagged fields until that position. Field ids 1 to 5 map onto the five
 * constructor values, and the parcel is checked to end exactly there.
 */
package app.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ResultParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these zero defaults.
        long resultDeviceTimestampUnixMs = 0;
        long resultSystemElapsedMs = 0;
        int resultCount = 0;
        int requestId = 0;
        int isTest = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id. The full header goes to the reader
            // so it can take the field's size from it. Unknown ids are skipped, so parcels with
            // extra fields still read.
            switch (header & 65535) {
                case 1:
                    isTest = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    requestId = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    resultCount = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    resultSystemElapsedMs = SafeParcelReader.readLong(parcel, header);
                    break;
                case 5:
                    resultDeviceTimestampUnixMs = SafeParcelReader.readLong(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ResultData(isTest, requestId, resultCount, resultSystemElapsedMs, resultDeviceTimestampUnixMs);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns an array of the concrete result type with all elements null.
        return new ResultData[size];
    }
}
