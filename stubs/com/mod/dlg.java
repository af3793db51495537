// Stand-in for com.mod.dlg, an outside dialog class that HomeActivity calls first thing in
// onCreate and that no registry serves. Nothing in the app reads what it shows or returns, so the
// stand-in shows nothing and lets the activity go on.
package com.mod;

import android.content.Context;

public final class dlg {

    private dlg() {
    }

    public static void Show(Context context) {
    }
}
