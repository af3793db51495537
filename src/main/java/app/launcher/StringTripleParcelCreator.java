/*
 * Rebuilds a StringTriple from a Parcel in the safe-parcel layout, reading tagged fields until the
 * end position returned by the first reader call and mapping field ids 1, 2 and 5 to its three
 * strings.
 */
package app.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringTripleParcelCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.Gk5onKUKUNgI0u94EeW(parcel);
        // Each string stays empty if its field id never appears in the parcel.
        String first = "";
        String second = "";
        String third = "";
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // the field id sits in the low 16 bits of the field header
            switch (65535 & readInt) {
                case 1:
                    second = SafeParcelReader.gKesc7U3Xch9mX2uRRqbMSasuImCG(parcel, readInt);
                    break;
                case 2:
                    third = SafeParcelReader.gKesc7U3Xch9mX2uRRqbMSasuImCG(parcel, readInt);
                    break;
                // Example: a header of 0x00200005 masks to 5, so its string becomes first, the
                // first constructor argument, while ids 1 and 2 fill second and third.
                case 5:
                    first = SafeParcelReader.gKesc7U3Xch9mX2uRRqbMSasuImCG(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.UsLixgqmgsB8IPaD2m(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.wvWKFEwggUl3ZkRqq(parcel, end);
        return new StringTriple(first, second, third);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StringTriple[size];
    }

}
