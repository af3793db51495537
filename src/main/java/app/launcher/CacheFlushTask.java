/*
 * Wraps a CacheManager so that running this task calls CacheManager.flush on it and returns null.
 */
package app.launcher;

import java.util.concurrent.Callable;

public class CacheFlushTask implements Callable {

	public final CacheManager cache;

	public CacheFlushTask(CacheManager cache) {
		this.cache = cache;
	}

	@Override
	public Object call() {
		CacheManager.flush(this.cache);
		return null;
	}
}
