/*
 * Subclass of BaseListenerRegistration that hands the features, enabled flag and request code to
 * its parent and keeps the given RegistrationMethod in a public final field.
 */
package app.launcher;

import com.google.android.gms.common.Feature;

public final class FeatureListenerRegistration extends BaseListenerRegistration {
    public final BaseListenerRegistration.RegistrationMethod registrationMethod;

    public FeatureListenerRegistration(BaseListenerRegistration.RegistrationMethod registrationMethod, Feature[] features, boolean enabled, int requestCode) {
        super(features, enabled, requestCode);
        this.registrationMethod = registrationMethod;
    }
}
