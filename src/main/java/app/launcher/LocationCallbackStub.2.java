/*
 * Binder stub that handles only transaction code 1, for which it reads a Location from the
 * incoming parcel. Any other code returns false, so that transaction counts as unhandled.
 */
package app.launcher;

import android.location.Location;
import android.os.Parcel;

public abstract class LocationCallbackStub extends BaseBinder implements LocationCallback {

  public static final int FLAG_DEFAULT = 0;

  @Override
  public final boolean dispatchTransaction(
      int code, Parcel data, Parcel reply, int flags) {
    if (code != 1) {
      return false;
    }
    Location location = ParcelUtils.readParcelable(data, Location.CREATOR);
    synchronized ((LocationListenerImpl) this) {
      throw null;
    }
  }

  protected LocationCallbackStub() {
    super(null, 0);
  }
}
