package app.launcher;

public final class UnsetState implements ProvidedValue<Object> {

	public static final UnsetState INSTANCE = new UnsetState();

	/**
	 * Always returns null, whatever the holder's state is.
	 */
	@Override
	public final Object get() {
		return null;
	}
}
