package app.launcher;

/**
 * The output a Transformer makes of its primary input.
 */
public interface Output {
}
