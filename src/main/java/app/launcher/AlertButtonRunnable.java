/*
 * Runnable that captures a host AlertController and two views; when run, it passes the host's
 * wvWKFEwggUl3ZkRqq field and both views to a static AlertController method, so that call can be
 * posted and run later.
 */
package app.launcher;

import android.view.View;

import androidx.appcompat.app.AlertController;

public class AlertButtonRunnable implements Runnable {
    public final AlertController hostController;
    public final View newDialog;
    public final View oldDialog;

    public AlertButtonRunnable(AlertController hostController, View newDialog, View oldDialog) {
        this.hostController = hostController;
        this.newDialog = newDialog;
        this.oldDialog = oldDialog;
    }

    @Override // java.lang.Runnable
    public void run() {
        AlertController.gKesc7U3Xch9mX2uRRqbMSasuImCG(this.hostController.wvWKFEwggUl3ZkRqq, this.newDialog, this.oldDialog);
    }
}
