/*
 * Immutable holder tying a RegistrationHolder, an integer index and an API object together; the
 * constructor stores each argument unchanged in a public final field.
 */
package app.launcher;

public final class ApiListenerBinding {
    public final RegistrationHolder registrationHolder;
    public final int index;
    public final com.google.android.gms.common.api.J3pJVJc2Tgeor<?> api;

    public ApiListenerBinding(RegistrationHolder registrationHolder, int index,
            com.google.android.gms.common.api.J3pJVJc2Tgeor<?> api) {
        this.registrationHolder = registrationHolder;
        this.index = index;
        this.api = api;
    }
}
