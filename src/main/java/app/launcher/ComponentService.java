package app.launcher;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface; every call crosses a process boundary and may throw RemoteException when the
 * remote side fails or has died.
 */
public interface ComponentService extends IInterface {
    ComponentHandle queryComponent(ComponentHandle handle, String name, int value) throws RemoteException;

    int checkAccess(ComponentHandle handle, String name, boolean flag) throws RemoteException;

    int setState(ComponentHandle handle, String name, boolean flag) throws RemoteException;

    int getVersion() throws RemoteException;

    ComponentHandle createBinder(ComponentHandle handle, String name, int value, ComponentHandle extra) throws RemoteException;

    ComponentHandle lookupComponent(ComponentHandle handle, String name, int value) throws RemoteException;

    ComponentHandle resolveComponent(ComponentHandle handle, String name, boolean flag, long value) throws RemoteException;
}
