/*
 * A Binder interface that logs events with a Bundle and a long value, and reports a version.
 */
package app.launcher;

import android.os.Bundle;
import android.os.IInterface;

public interface IEventService extends IInterface {
    void logEvent(String stringValue, String stringValue2, Bundle parameters, long l);

    int getVersion();
}
