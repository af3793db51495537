/*
 * Holds one shared Strings instance, created when the class is initialized.
 */
package app.launcher;

public final class TypeTokens {
    public static final Strings INSTANCE = new Strings();
}
