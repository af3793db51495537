/*
 * Rebuilds a ParcelResult from a SafeParcel-encoded Parcel. After the object header is checked, it
 * reads field headers until the end offset. Field 1 is the int value, field 2 is a nested
 * ExtraData, and any other field is skipped, so fields that are absent keep the defaults 0 and
 * null.
 */
package app.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelableResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int i = 0;
        ExtraData extraData = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits hold the field id: a header of 0x00080002 masks to 2, which selects
            // ExtraData.
            int fieldId = 0xffff & header;
            if (fieldId == 1) {
                i = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                extraData = SafeParcelReader.createParcelable(parcel, header, ExtraData.CREATOR);
            }
        }
        // Confirms that reading stopped exactly at the object's end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ParcelResult(i, extraData);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ParcelResult[i];
    }
}
