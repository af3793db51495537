/*
 * Receives the integration library's completion result. On a refusal nothing changes. Otherwise
 * the integration is updated and refreshed, and its readiness is emitted to connectionEvents.
 */
package app.launcher;

import android.app.Activity;

import java.lang.ref.WeakReference;

import ninja.sesame.lib.bridge.v1.IntegrationOnComplete;

/**
 * Result of switching the Sesame integration: the connection is brought in line with the new
 * state and its readiness published.
 */
public final class IntegrationCallback implements IntegrationOnComplete {
    public final boolean enable;
    public final SesameIntegration integration;
    public final WeakReference<Activity> activityRef;

    public IntegrationCallback(boolean enable, SesameIntegration integration, WeakReference<Activity> activityRef) {
        this.enable = enable;
        this.integration = integration;
        this.activityRef = activityRef;
    }

    @Override
    public void onComplete(boolean granted) {
        if (!granted) {
            return;
        }
        integration.updateIntegration();
        integration.refresh();
        // Readiness is read after refresh, so it reflects the connection as refresh left it.
        integration.connectionEvents.tryEmit(integration.isSesameReady());
    }
}
