/*
 * Immutable wrapper around one LoadState value, which is set once in the constructor.
 */
package app.launcher;

public final class StateHolder {
    public final LoadState state;

    public StateHolder(LoadState loadState) {
        this.state = loadState;
    }
}
