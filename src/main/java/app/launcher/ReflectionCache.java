/*
 * Holds up to three reflected Method handles in a MethodSet; current starts as null, and empty is
 * a shared set whose three methods are all null.
 */
package app.launcher;

import java.lang.reflect.Method;

public final class ReflectionCache {
    public static MethodSet current = null;
    public static final MethodSet empty = new MethodSet(null, null, null);
    public static final class MethodSet {
        public final Method first;
        public final Method second;
        public final Method third;

        public MethodSet(Method first, Method second, Method third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }
    }
}
