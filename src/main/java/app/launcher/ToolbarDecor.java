/*
 * Interface over an action-bar style toolbar. It reads and changes the title, icon, logo, display
 * options and navigation mode; handles the menu, the overflow popup and expansion of the action
 * view; reports tab, menu and visibility state; and returns an animator for a visibility change
 * with a given duration.
 */
package app.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.Window;
import androidx.core.view.ViewPropertyAnimatorCompat;

public interface ToolbarDecor {
   boolean canShowOverflowMenu();

   void collapseActionView();

   void dismissPopupMenus();

   void expandActionView();

   int getDisplayOptions();

   int getNavigationMode();

   Context getThemedContext();

   CharSequence getTitle();

   boolean hasEmbeddedTabs();

   boolean hasExpandedActionView();

   boolean hasIcon();

   boolean hasMenu();

   void hideOverflowMenu();

   boolean isShowing();

   void setCollapsible(boolean collapsible);

   void setCustomView(androidx.appcompat.widget.PYG7vNRzrzOZ8Sec5KwT view);

   void setDisplayOptions(int options);

   void setIcon(int resId);

   void setIcon(Drawable icon);

   void setLogoEnabled(boolean enabled);

   void setMenu(Menu menu, androidx.appcompat.view.menu.hbXOrUWw2j5CTCAGt2C8t4WV.aKMxbK95ERL1aCR callback);

   void setNavigationContentDescription(int resId);

   void setNavigationMode(int mode);

   void setWindowCallback(Window.Callback callback);

   void setWindowTitle(CharSequence title);

   ViewPropertyAnimatorCompat setupAnimatorToVisibility(int visibility, long duration);

   void showOverflowMenu();
}
