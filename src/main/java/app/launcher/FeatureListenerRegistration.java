package app.launcher;

/**
 * Registration that keeps the method to call alongside the base feature payloads, flag and request
 * code.
 */
public final class FeatureListenerRegistration extends BaseListenerRegistration {
    public final BaseListenerRegistration.RegistrationMethod registrationMethod;

    public FeatureListenerRegistration(BaseListenerRegistration.RegistrationMethod registrationMethod, ParcelPayload[] features, boolean enabled, int requestCode) {
        super(features, enabled, requestCode);
        this.registrationMethod = registrationMethod;
    }
}
