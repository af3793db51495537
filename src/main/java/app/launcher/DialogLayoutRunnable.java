/*
 * Runnable that defers a call to AlertController.manageScrollIndicators, passing the controller's
 * duhCru43biFVwbJqW value and the two views stored at construction.
 */
package app.launcher;

import android.view.View;

import androidx.appcompat.app.AlertController;

public class DialogLayoutRunnable implements Runnable {
    public final AlertController alertController;
    public final View view;
    public final View viewGroup;

    public DialogLayoutRunnable(AlertController alertController, View view, View viewGroup) {
        this.alertController = alertController;
        this.view = view;
        this.viewGroup = viewGroup;
    }

    @Override
    public void run() {
        // The controller's field is read each time run executes, not when the runnable is built.
        AlertController.manageScrollIndicators(alertController.duhCru43biFVwbJqW, this.view, this.viewGroup);
    }
}
