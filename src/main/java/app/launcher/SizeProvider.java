/*
 * Supplies a width and a height as integers.
 */
package app.launcher;

public interface SizeProvider {
   int getWidth();

   int getHeight();
}
