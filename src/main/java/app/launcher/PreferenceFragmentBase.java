/*
 * Base for the custom part of a settings page. It inflates its layout against the host container
 * and hands subclasses the controller, page listener and home screen. It also owns a coroutine
 * scope that onDestroy ends.
 */
package app.launcher;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * The custom part of a settings page (a preview above the rows, for example), made by
 * PreferenceScreenBase.createView. Its layout must hold a RecyclerView with id recycler_view for
 * the rows. scope runs on the main thread until the page is disposed.
 */
public abstract class PreferenceFragmentBase {
    public final SettingsController controller;
    public final Listener sharedDefault;
    public final HomeScreen launcher;
    public final ViewGroup rootView;
    /**
     * MainScope pairs a SupervisorJob with the main dispatcher, so one failing child does not
     * cancel the others; only onDestroy cancels the scope.
     */
    public final CoroutineScope scope = CoroutineScopeKt.MainScope();

    public PreferenceFragmentBase(SettingsController controller, Listener sharedDefault, int layoutRes) {
        this.controller = controller;
        this.sharedDefault = sharedDefault;
        this.launcher = controller.store.homeScreen;
        // The host container is passed only for layout parameters. With attachToRoot false,
        // rootView stays detached, so whoever shows the page must add it.
        this.rootView = (ViewGroup) LayoutInflater.from(controller.requireActivity())
                .inflate(layoutRes, controller.store.host.getContainer(), false);
    }

    /** Called once the page is on display. */
    public void onStart() {
    }

    /** Called when the page is taken down; cancels scope. */
    public void onDestroy() {
        // Once cancelled, the scope starts no new coroutines, so a subclass must not launch in it
        // after onDestroy.
        CoroutineScopeKt.cancel(scope, null);
    }

    /** The page this part belongs to; model is its screen class. */
    public interface Listener {
        PreferenceScreenBase getModel();
    }
}
