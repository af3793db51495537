/*
 * Callback that receives one result value of type O.
 */
package app.launcher;

import android.annotation.SuppressLint;

public interface ResultListener<O> {
    void onResult(@SuppressLint({"UnknownNullness"}) O o);
}
