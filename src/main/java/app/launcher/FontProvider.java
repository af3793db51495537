/*
 * Single-method contract for whatever supplies the current FontStyle.
 */
package app.launcher;

/** Supplies the typefaces the app's text is drawn in (FontInflaterFactory applies them). */
public interface FontProvider {
    FontStyle getFontStyle();
}
