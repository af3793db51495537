/*
 * LayerRecord subclass that adds no fields or behavior of its own.
 */
package app.launcher;

public class EmptyLayerRecord extends LayerRecord {
}
