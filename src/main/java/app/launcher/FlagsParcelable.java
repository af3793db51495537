/*
 * Holds six fixed boolean flags and writes them to a Parcel as six tagged int fields, using
 * ParcelHelper to frame the block; CREATOR builds instances back from a parcel.
 */
package app.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

public final class FlagsParcelable extends ParcelableBase {
    
    /**
     * The creator reads the fields back by the ids 1 to 6 written in writeToParcel, so both sides
     * must agree on those ids.
     */
    @RecentlyNonNull
    public static final Parcelable.Creator<FlagsParcelable> CREATOR = new FlagsParcelableCreator();
    
    public final boolean enabled;
    public final boolean visible;
    public final boolean pinned;
    public final boolean locked;
    public final boolean active;
    public final boolean hidden;
    
    public FlagsParcelable(boolean enabled, boolean visible, boolean pinned, boolean locked, boolean active, boolean hidden) {
        this.enabled = enabled;
        this.visible = visible;
        this.pinned = pinned;
        this.locked = locked;
        this.active = active;
        this.hidden = hidden;
    }
    
    @Override
    public void writeToParcel(@RecentlyNonNull Parcel dest, int flags) {
        // The position returned here goes to finishWrite at the end, so the two calls must bracket
        // every field write.
        int startPosition = ParcelHelper.startWrite(dest, 20293);
        int enabled = this.enabled ? 1 : 0;
        // Each flag becomes a header with its field id and a size of 4 bytes, then an int of 0 or
        // 1. For example, pinned = true writes header (3, 4) and then 1.
        ParcelHelper.writeHeader(dest, 1, 4);
        dest.writeInt(enabled);
        int visible = this.visible ? 1 : 0;
        ParcelHelper.writeHeader(dest, 2, 4);
        dest.writeInt(visible);
        int pinned = this.pinned ? 1 : 0;
        ParcelHelper.writeHeader(dest, 3, 4);
        dest.writeInt(pinned);
        int locked = this.locked ? 1 : 0;
        ParcelHelper.writeHeader(dest, 4, 4);
        dest.writeInt(locked);
        int active = this.active ? 1 : 0;
        ParcelHelper.writeHeader(dest, 5, 4);
        dest.writeInt(active);
        int hidden = this.hidden ? 1 : 0;
        ParcelHelper.writeHeader(dest, 6, 4);
        dest.writeInt(hidden);
        ParcelHelper.finishWrite(dest, startPosition);
    }
}
