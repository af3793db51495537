/*
 * Rebuilds a ShortcutGroup from a parcel in the SafeParcelable layout. Fields are read by id until
 * the object's end offset, and any field not present keeps the default taken from ShortcutGroup's
 * static fields.
 */
package app.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.List;

public final class ParcelCreator3 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {

        int endOffset = SafeParcelReader.validateObjectHeader(parcel);
        ShortcutInfo2 shortcutInfo = ShortcutGroup.sizeLimitAttrs;
        List iconList = ShortcutGroup.swipeDismissAttrs;
        String label = null;

        while (parcel.dataPosition() < endOffset) {
            int header = parcel.readInt();
            // The low 16 bits of each header are the field id. Ids 1 to 3 fill the three
            // constructor arguments and any other id is skipped, so parcels carrying extra fields
            // still load.
            switch (header & 65535) {
                case 1:
                    shortcutInfo = SafeParcelReader.createParcelable(
                                        parcel, header, ShortcutInfo2.CREATOR);
                    break;
                case 2:
                    iconList = SafeParcelReader.createTypedList(
                                        parcel, header, IconInfo.CREATOR);
                    break;
                case 3:
                    label = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Fails if reading did not stop exactly at the end offset.
        SafeParcelReader.ensureAtEnd(parcel, endOffset);
        return new ShortcutGroup(shortcutInfo, iconList, label);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ShortcutGroup[size];
    }
}
