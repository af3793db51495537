/*
 * Wraps one value, which may be an ordinary result or a failure marker: the shared FAILURE
 * instance, or a Closed holding the throwable that ended the flow. Equality and hashing use only
 * the wrapped value, so two Results with equal values are equal whatever their type argument.
 */
package app.launcher;

import kotlin.jvm.internal.Intrinsics;

public final class Result<T> {

    public static final Result.Failed FAILURE = new Result.Failed();
    public final Object value;

    /**
     * Failed keeps Object identity equality, so a plain Failed instance such as FAILURE equals
     * only itself.
     */
    public static class Failed {
        public String toString() {
            return "Failed";
        }
    }

    public static final class Closed extends Result.Failed {
        public final Throwable exception;

        public Closed(Throwable exception) {
            super();
            this.exception = exception;
        }

        public boolean equals(Object obj) {
            // Two Closed instances with null exceptions are equal, matching the hash of 0 below.
            return (obj instanceof Closed) && Intrinsics.areEqual(this.exception, ((Closed) obj).exception);
        }

        public int hashCode() {
            Throwable th = this.exception;
            if (th != null) {
                return th.hashCode();
            }
            return 0;
        }

        public String toString() {
            StringBuilder builder = StringBuilders.create("Closed(");
            builder.append(this.exception);
            builder.append(')');
            return builder.toString();
        }
    }

    public Result(Object value) {
        this.value = value;
    }

    public boolean equals(Object obj) {
        return (obj instanceof Result) && Intrinsics.areEqual(this.value, ((Result) obj).value);
    }

    public int hashCode() {
        Object obj = this.value;
        if (obj == null) {
            return 0;
        }
        return obj.hashCode();
    }

    public String toString() {
        Object obj = this.value;
        // Only Closed has its own text form; wrapping FAILURE prints Value(Failed).
        if (obj instanceof Result.Closed) {
            return ((Result.Closed) obj).toString();
        }
        return "Value(" + obj + ')';
    }
}
