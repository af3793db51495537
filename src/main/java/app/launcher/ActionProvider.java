package app.launcher;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * Base class for providers of the action view of a menu item.
 */
@SuppressWarnings({"JavadocBlankLines", "unused"})
public abstract
class ActionProvider {

    /**
     * The listener for change in action provider properties.
     */
    public interface Listener {
    }

    /**
     * Creates an instance of ActionProvider.
     *
     * @param context Context for accessing resources.
     */
    public ActionProvider(Context context) {
    }

    /**
     * Creates the action view for a menu item; by default delegates to {@link #createActionView()}.
     *
     * @param forItem MenuItem to create the action view for
     * @return the new action view
     */
    public View onCreateActionView(MenuItem forItem) {
        // The item is ignored here; subclasses that need it override this method.
        return createActionView();
    }

    /**
     * Creates an action view.
     *
     * @return The action view.
     */
    public abstract View createActionView();

    /**
     * Performs an optional default action.
     *
     * @return Whether the default action was performed; false by default.
     */
    public boolean onPerformDefaultAction() {
        return false;
    }

    /**
     * Determines if this ActionProvider has a submenu associated with it.
     *
     * @return false by default
     */
    public boolean hasSubMenu() {
        return false;
    }

    /**
     * Called to prepare an associated submenu; does nothing by default.
     *
     * @param subMenu Submenu that will be displayed
     */
    public void onPrepareSubMenu(SubMenu subMenu) {
    }

    /**
     * @return true by default
     */
    public boolean isCollapsible() {
        // Subclasses return false to keep the action view from collapsing.
        return true;
    }

    /**
     * Set listener for when the properties of this action provider change.
     *
     * @param listener The listener.
     */
    public void setListener(Listener listener) {
        // Holds a single listener; each call replaces the previous one, and null clears it.
        this.listener = listener;
    }

    // Stays null until setListener is called.
    public Listener listener;

    /**
     * Check if this provider overrides the action items default visibility
     * <p>
     * The default implementation returns false.
     * </p>
     *
     * @return true if this provider overrides the action items default
     * visibility control, false otherwise.
     */
    public boolean overridesItemVisibility() {
        return false;
    }

}
