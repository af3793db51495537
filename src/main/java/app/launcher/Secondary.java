package app.launcher;

/**
 * The secondary input and output of a Transformer.
 */
public interface Secondary {
}
