/*
 * Maps each stored-item kind to the int used by AppKey.type (APP 0, WIDGET 1, SHORTCUT 2);
 * defaultKind returns APP.
 */
package app.launcher;

/** Kinds of stored items, as AppKey.type numbers them. */
public enum ItemKind {
    APP(0),
    WIDGET(1),
    SHORTCUT(2);

    public final int type;

    ItemKind(int type) {
        this.type = type;
    }

    public static ItemKind defaultKind() {
        return APP;
    }
}
