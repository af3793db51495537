/*
 * Binder-facing interface for switching an enabled flag and reading a name; every call may throw
 * RemoteException.
 */
package app.launcher;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteIconService extends IInterface {
    boolean setEnabled(boolean enabled) throws RemoteException;

    String getName() throws RemoteException;
}
