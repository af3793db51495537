/*
 * Extends Android's Binder IInterface without adding methods, so implementers only need to provide
 * asBinder.
 */
package app.launcher;

import android.os.IInterface;

public interface RemoteServiceInterface extends IInterface {
}
