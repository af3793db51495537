/*
 * Fixes describeContents at zero for every subclass, since the method is final.
 */
package app.launcher;

import android.os.Parcelable;

public abstract class ParcelableBase implements Parcelable {
    @Override
    public final int describeContents() {
        return 0;
    }
}
