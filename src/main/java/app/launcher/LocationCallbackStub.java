/*
 * Receives binder transactions for the ILocationCallback descriptor and turns them into events on
 * the callback of a LocationCallbackImpl. Code 1 reads a LocationResult from the parcel and code 2
 * a LocationAvailability. Each is wrapped in an event and dispatched, and any other code returns
 * false as unhandled.
 */
package app.launcher;

import android.os.Parcel;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

public abstract class LocationCallbackStub extends BinderStub implements LocationCallbackInterface {
    public static final int LOCATION_CALLBACK_TRANSACTION = 0;

    public LocationCallbackStub() {
        super("com.google.android.gms.location.ILocationCallback", 0);
    }

    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
        // The casts assume this object is a LocationCallbackImpl, so codes 1 and 2 fail with a
        // ClassCastException for any other subclass.
        if (i == 1) {
            LocationResult  result = ParcelHelper.readTypedParcelable(parcel, LocationResult.CREATOR);
            ((LocationCallbackImpl) this).callback
                    .dispatch(new LocationResultEvent(result));
            return true;
        } else if (i != 2) {
            return false;
        } else {
            LocationAvailability  availabilityEvent = ParcelHelper.readTypedParcelable(parcel, LocationAvailability.CREATOR);
            ((LocationCallbackImpl) this).callback
                    .dispatch(new LocationAvailabilityEvent(availabilityEvent));
            return true;
        }
    }
}
