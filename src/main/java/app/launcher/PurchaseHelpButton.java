/*
 * Holds only the context it is built with and keeps that reference for as long as it lives.
 */
package app.launcher;

import android.content.Context;

/** The help link of a purchase screen (ClickHandler2 kind 4): target is the screen's context. */
public final class PurchaseHelpButton {
    public final Context target;

    public PurchaseHelpButton(Context target) {
        this.target = target;
    }
}
