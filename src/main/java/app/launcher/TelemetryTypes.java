package app.launcher;

public final class TelemetryTypes {
    public static final ParcelPayload clientTelemetry = new ParcelPayload("CLIENT_TELEMETRY", 1L);
    /**
     * The array holds every type defined here, currently just clientTelemetry.
     */
    public static final ParcelPayload[] allTypes = {clientTelemetry};
}
