/*
 * A mutable phase holder shared between the flip listener and the end action.
 */
package app.launcher;

/**
 * Progress of one icon flip: 0 before the mirrored overlay shows, 1 while it shows, 2 once the base
 * image is back (IconFlipListener advances it, the end action reads it).
 */
public final class FlipState {
    public int phase;
}
