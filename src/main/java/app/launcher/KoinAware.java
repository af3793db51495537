/*
 * Gives components access to one Koin container; resolveKoin returns LazyFactory.koinInstance and
 * throws IllegalStateException while it is still null.
 */
package app.launcher;

import org.koin.core.Koin;

public interface KoinAware {

    Koin getKoin();

    final class KoinResolver {

        public static Koin resolveKoin(KoinAware KoinResolver) {
            Koin obj = LazyFactory.koinInstance;
            if (obj == null) {
                throw new IllegalStateException("KoinApplication has not been started".toString());
            }
            return obj;
        }
    }
}
