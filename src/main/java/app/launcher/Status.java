/*
 * Result state that exposes a numeric code, a readiness flag and a result value.
 */
package app.launcher;

public interface Status {
    int getCode();

    boolean isReady();

    TypeToken getResult();
}
