/*
 * Resumes a suspended location request with a null location when the underlying task fails, so the
 * waiting coroutine continues instead of hanging.
 */
package app.launcher;

import android.location.Location;
import com.google.android.gms.tasks.OnFailureListener;
import kotlin.coroutines.Continuation;

public final class LocationFailureListener implements OnFailureListener {
    public final Continuation<Location> completer;

    public LocationFailureListener(final Continuation<? super Location> completer) {
        this.completer = (Continuation<Location>) completer;
    }

    @Override
    public final void onFailure(final Exception e) {
        this.completer.resumeWith(null);
    }
}
