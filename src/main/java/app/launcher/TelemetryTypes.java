/*
 * Declares the CLIENT_TELEMETRY feature at version 1 and an array holding only it.
 */
package app.launcher;

import com.google.android.gms.common.Feature;

public final class TelemetryTypes {
    public static final Feature clientTelemetry = new Feature("CLIENT_TELEMETRY", 1L);
    public static final Feature[] allTypes = {clientTelemetry};
}
