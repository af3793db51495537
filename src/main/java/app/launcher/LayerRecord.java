package app.launcher;

/**
 * Base of EmptyLayerRecord.
 */
public class LayerRecord {
}
