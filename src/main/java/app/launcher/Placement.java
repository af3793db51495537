/*
 * Mutable holder of size, offset and density floats.
 */
package app.launcher;

public class Placement implements Cloneable {
   public float height;
   public float width;
   public float offsetX;
   public float offsetY;
   public float density;
}
