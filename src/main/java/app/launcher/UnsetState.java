/*
 * Provider whose get() always returns null, shared through INSTANCE.
 */
package app.launcher;

import com.google.firebase.inject.Provider;

public final class UnsetState implements Provider<Object> {

	public static final UnsetState INSTANCE = new UnsetState();

	@Override
	public final Object get() {
		return null;
	}
}
