/*
 * Runs the same completion steps as IntegrationCallback, with one more: when switching on, the
 * permission is marked seen before the connection is updated.
 */
package app.launcher;

import android.app.Activity;

import java.lang.ref.WeakReference;

import ninja.sesame.lib.bridge.v1.IntegrationOnComplete;

/**
 * Result of switching the Sesame integration on from its dialog: once Sesame takes it, the
 * permission counts as seen, the connection follows and its readiness is published.
 */
public final class IntegrationStateCallback implements IntegrationOnComplete {
    public final boolean enable;
    public final SesameIntegration integration;
    public final WeakReference<Activity> viewRef;

    public IntegrationStateCallback(boolean enable, SesameIntegration integration, WeakReference<Activity> viewRef) {
        this.enable = enable;
        this.integration = integration;
        this.viewRef = viewRef;
    }

    @Override
    public void onComplete(boolean granted) {
        if (!granted) {
            return;
        }
        // Only a granted switch-on marks the permission seen; a granted switch-off goes straight
        // to the update.
        if (enable) {
            integration.markPermissionSeen();
        }
        integration.updateIntegration();
        integration.refresh();
        // Readiness is read after refresh, so listeners get the state that refresh left.
        integration.connectionEvents.tryEmit(integration.isSesameReady());
    }
}
