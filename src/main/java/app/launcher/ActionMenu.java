/*
 * Marker type that adds no members to Android's Menu interface.
 */
package app.launcher;

import android.view.Menu;

public interface ActionMenu extends Menu {
}
