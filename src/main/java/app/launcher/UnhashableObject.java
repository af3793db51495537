/*
 * Calling hashCode always throws a NullPointerException, because throwing null does that.
 */
package app.launcher;

public final class UnhashableObject {

    @Override
    public int hashCode() {
        throw null;
    }
}
