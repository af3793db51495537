package app.launcher;

public final class CachedFlag<V> {

	public static final Object GLOBAL_LOCK = new Object();

	public final String key;
	public final V defaultValue;
	public final V fallbackValue;
	public final Object lock = new Object();
	public volatile V cachedValue = null;
	public final ResultFactory<V> loader;

	public CachedFlag(String key, V defaultValue, V fallbackValue, ResultFactory<V> loader) {
		this.key = key;
		this.defaultValue = defaultValue;
		this.fallbackValue = fallbackValue;
		this.loader = loader;
	}

	/**
	 * Order: a non-null override wins. Without appContext the default is returned. On the main
	 * thread the cached value is used. Otherwise all flags are refreshed and then this flag is
	 * loaded.
	 */
	public final V get(V overrideIfNotNull) {
		// Waits for any thread currently holding this flag's lock
		synchronized (lock) {
		}

		if (overrideIfNotNull != null) {
			return overrideIfNotNull;
		}

		if (CommonUtils.appContext == null) {
			return defaultValue;
		}

		// On the main thread only the cached value is used
		synchronized (GLOBAL_LOCK) {
			if (Strings.isMainThread()) {
				// The main thread never runs a loader. A null cache yields defaultValue.
				return (cachedValue == null) ? defaultValue : cachedValue;
			}
		}

		// Refresh the cached values of all registered flags
		try {
			// A SecurityException stops the loop, and flags already refreshed keep their new
			// values. An IllegalStateException caches null for that flag.
			for (CachedFlag flag : FlagRegistry.allFlags) {
				if (Strings.isMainThread()) {
					throw new IllegalStateException("Refreshing flag cache must be done on a worker thread.");
				}
				Object baseValue = null;
				try {
					baseValue = flag.loader != null ? flag.loader.load() : null;
				} catch (IllegalStateException e) { /*ignore*/ }
				synchronized (GLOBAL_LOCK) {
					flag.cachedValue = baseValue;
				}
			}
		} catch (SecurityException ignored) {
			// Best effort; failures are ignored.
		}

		try {
			// Returns a fresh load, not cachedValue. A loader result of null is returned as null.
			return this.loader != null ? this.loader.load() : defaultValue;
		} catch (SecurityException ignored) {
		} catch (IllegalStateException ignored) {
		}

		return defaultValue;
	}
}
