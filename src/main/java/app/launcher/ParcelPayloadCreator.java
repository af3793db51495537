/*
 * Rebuilds a ParcelPayload from a SafeParcel-encoded Parcel by reading tagged fields up to the
 * object's end position. It also creates typed arrays for the Parcelable contract.
 */
package app.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelPayloadCreator implements Parcelable.Creator {

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        int i = 0;
        // Fields missing from the parcel keep these defaults: null, 0 and -1.
        long j = -1;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits of each header hold the field id: 1 is the string, 2 the int and 3
            // the long. Any other id is skipped, so unknown fields are tolerated.
            switch (65535 & readInt) {
                case 1:
                    str = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 2:
                    i = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 3:
                    j = SafeParcelReader.readLong(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ParcelPayload(str, i, j);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new ParcelPayload[i];
    }
}
