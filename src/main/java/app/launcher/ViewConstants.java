/*
 * Holds NONE, which a static initializer block sets to zero.
 */
package app.launcher;

public final class ViewConstants extends BaseConstants {

    public final static int NONE;

    static {
        NONE = 0;
    }
}
