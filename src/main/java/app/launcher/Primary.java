package app.launcher;

/**
 * The primary input of a Transformer.
 */
public interface Primary {
}
