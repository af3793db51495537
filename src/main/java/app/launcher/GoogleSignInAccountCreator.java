/*
 * Rebuilds a GoogleSignInAccount from a parcel in the SafeParcel field format, and makes typed
 * arrays of accounts. createFromParcel reads the object header to learn where this object's data
 * ends. It then loops over tagged fields until that point, storing each known field id in a local,
 * and finally calls the twelve-argument constructor. Fields missing from the parcel keep their
 * initial null or zero. Unknown ids are skipped, and a repeated id overwrites the earlier value.
 */
package app.launcher;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class GoogleSignInAccountCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new GoogleSignInAccount[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        String stringField7 = null;
        String stringField9 = null;
        ArrayList scopes = null;
        String stringField12 = null;
        String stringField11 = null;
        // Returns the absolute parcel position where this object's fields stop; every field read
        // below must stay before it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        long longField8 = 0L;
        Uri uri = null;
        String stringField2 = null;
        String stringField3 = null;
        String stringField4 = null;
        String stringField5 = null;

        int intField1 = 0;
        readFields:
        while (true) {
            int header;
            // This is the loop's only exit: once the position reaches the end offset, ensureAtEnd
            // checks that the last field did not run past it.
            if (parcel.dataPosition() >= end) {
                SafeParcelReader.ensureAtEnd(parcel, end);
                return new GoogleSignInAccount(intField1, stringField2, stringField3, stringField4, stringField5, uri, stringField7, longField8, stringField9, scopes, stringField11, stringField12);
            }
            // The low 16 bits of the header are the field id, in the same layout as
            // ParcelHelper.writeHeader. The full header is passed to the reader helpers because
            // they need its length bits. For example, header 0x00100002 means field 2 with a
            // 16-byte payload.
            switch (65535 & (header = parcel.readInt())) {
                default: {
                    // Skipping by the encoded length lets parcels that carry extra, newer fields
                    // still parse.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue readFields;
                }
                case 1: {
                    intField1 = SafeParcelReader.readInt(parcel, header);
                    continue readFields;
                }
                case 2: {
                    stringField2 = SafeParcelReader.createString(parcel, header);
                    continue readFields;
                }
                case 3: {
                    stringField3 = SafeParcelReader.createString(parcel, header);
                    continue readFields;
                }
                case 4: {
                    stringField4 = SafeParcelReader.createString(parcel, header);
                    continue readFields;
                }
                case 5: {
                    stringField5 = SafeParcelReader.createString(parcel, header);
                    continue readFields;
                }
                case 6: {
                    uri = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    continue readFields;
                }
                case 7: {
                    stringField7 = SafeParcelReader.createString(parcel, header);
                    continue readFields;
                }
                case 8: {
                    longField8 = SafeParcelReader.readLong(parcel, header);
                    continue readFields;
                }
                case 9: {
                    stringField9 = SafeParcelReader.createString(parcel, header);
                    continue readFields;
                }
                case 10: {
                    // The list is rebuilt element by element with Scope.CREATOR.
                    scopes = SafeParcelReader.createTypedList(parcel, header, Scope.CREATOR);
                    continue readFields;
                }
                case 11: {
                    stringField11 = SafeParcelReader.createString(parcel, header);
                    continue readFields;
                }
                // Case 12 has no body and falls out of the switch into the read below; every other
                // case continues the loop before reaching it.
                case 12: 
            }
            stringField12 = SafeParcelReader.createString(parcel, header);
        }
    }
}
