/*
 * Rebuilds an AccountResolveRequest from a Parcel written as numbered fields. createFromParcel
 * loops while the read position is below the end value returned by SafeParcelReader, sending each
 * field header to the matching reader. It then passes that end value to a further SafeParcelReader
 * call before it builds the result. newArray sizes arrays of the same type.
 */
package app.launcher;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AuthResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields that are absent from the parcel keep these defaults of 0 and null.
        int i = 0;
        int readInt = SafeParcelReader.Gk5onKUKUNgI0u94EeW(parcel);
        int i2 = 0;
        GoogleSignInAccount googleSignInAccount = null;
        Account account = null;
        while (parcel.dataPosition() < readInt) {
            int readInt2 = parcel.readInt();
            // The low 16 bits of the header are the field id: 1 and 3 are ints, 2 is an Account
            // and 4 is a GoogleSignInAccount. Any other id goes to a separate reader together with
            // its header.
            switch (readInt2 & 65535) {
                case 1:
                    i2 = SafeParcelReader.ZyjrVSA9vaKRU9DC1Jr(parcel, readInt2);
                    break;
                case 2:
                    account = SafeParcelReader.createParcelable(parcel, readInt2, Account.CREATOR);
                    break;
                case 3:
                    i = SafeParcelReader.ZyjrVSA9vaKRU9DC1Jr(parcel, readInt2);
                    break;
                case 4:
                    googleSignInAccount = SafeParcelReader.createParcelable(parcel, readInt2, GoogleSignInAccount.CREATOR);
                    break;
                default:
                    SafeParcelReader.UsLixgqmgsB8IPaD2m(parcel, readInt2);
                    break;
            }
        }
        SafeParcelReader.wvWKFEwggUl3ZkRqq(parcel, readInt);
        return new AccountResolveRequest(i2, account, i, googleSignInAccount);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new AccountResolveRequest[i];
    }
}
