/*
 * Reacts to LiveData-style updates for the home screen, with one class serving three observers
 * picked by the constructor's int. Kind 0 runs an incoming ActivityCommand against the activity
 * and then finishes it. Kind 1 installs a new section list in the scrollbar controller and drops
 * its cached text widths so they are measured again. Any other kind applies a ColorScheme to the
 * background view, the scrollbar handle, the search field and the floating action button.
 */
package app.launcher;

import androidx.lifecycle.Observer;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.View;

import dralalio.launcher.scrollbar.ScrollbarHandle;
import dralalio.launcher.theming.BackgroundTintView;
import dralalio.launcher.ui.HomeActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public final class HomeObserver implements Observer {
    /**
     * Picks the branch in onChanged: 0 expects an ActivityCommand, 1 a List of sections, and any
     * other number a ColorScheme; a value of the wrong type fails the cast with
     * ClassCastException.
     */
    public final int switching_field;
    public final HomeActivity homeActivity;

    public HomeObserver(HomeActivity obj, int i) {
        this.switching_field = i;
        homeActivity = obj;
    }

    @Override
    public final void onChanged(Object value) {
        switch(this.switching_field) {
            case 0: 
                Activity activity = homeActivity;
                ActivityCommand it = (ActivityCommand) value;
                HomeActivity.Companion companion = HomeActivity.Companion;
                // The command gets the activity before finish is called, so it acts on an activity
                // that has not yet been finished.
                it.execute(activity);
                activity.finish();
                break;

            case 1: 
                HomeActivity home = homeActivity;
                List sections = (List) value;
                HomeActivity.Companion companion3 = HomeActivity.Companion;
                // A null list is ignored, which keeps the sections already shown.
                if (sections != null) {
                    ScrollbarController scrollListener = home.getScrollListener();
                    scrollListener.sections = sections;
                    TextWidthCache textWidthCache = scrollListener.textWidthCache;
                    // The cached widths belong to the old sections, so both the map and the
                    // running maximum are reset to 0 before the layout is recomputed for the new
                    // list.
                    textWidthCache.widths.clear();
                    textWidthCache.maxWidth = 0.0F;
                    scrollListener.updateSectionLayout();
                    scrollListener.updateAnimationState();
                }
                break;

            default: 
                HomeActivity screen = homeActivity;
                ColorScheme scheme = (ColorScheme) value;
                HomeActivity.Companion companion2 = HomeActivity.Companion;
                // A null scheme changes nothing on screen.
                if (scheme != null) {
                    BackgroundTintView backgroundTintView = screen.backgroundTintView;
                    if (backgroundTintView == null) backgroundTintView = null;
                    backgroundTintView.setBackgroundColor(scheme.backgroundColor);
                    ScrollbarController scrollListener2 = screen.getScrollListener();
                    int i = scheme.primary;
                    int i2 = scheme.secondary;
                    ScrollbarHandle scrollbarHandle = scrollListener2.handle;
                    // The handle's own tint and its text paint use the secondary color, while its
                    // background takes the primary color.
                    scrollbarHandle.tintColor = i2;
                    // On API 22 and later the background gets a tint list; older versions fall
                    // back to a MULTIPLY color filter on the background drawable.
                    if (SdkLevel.isAtLeastLollipopMr1) {
                        scrollbarHandle.setBackgroundTintList(ColorStateList.valueOf(i));
                    } else {
                        scrollbarHandle.getBackground().setColorFilter(i, PorterDuff.Mode.MULTIPLY);
                    }
                    scrollbarHandle.textPaint.setColor(i2);
                    // Redraws the handle so the new paint color shows at once.
                    scrollbarHandle.invalidate();
                    SearchToolbar searchToolbar = screen.searchBar;
                    if (searchToolbar == null) searchToolbar = null;
                    int intValue = scheme.primary;
                    View view = searchToolbar.searchText;
                    // The search field uses the same split: a tint list on API 22 and later, a
                    // color filter on older versions.
                    if (SdkLevel.isAtLeastLollipopMr1) {
                        view.setBackgroundTintList(ColorStateList.valueOf(intValue));
                    } else {
                        view.getBackground().setColorFilter(intValue, PorterDuff.Mode.MULTIPLY);
                    }
                    searchToolbar.searchText.setHintTextColor(scheme.secondary);
                    searchToolbar.searchText.setTextColor(scheme.text);
                    ItemBinder itemBinder = screen.getSettings().itemBinder;
                    FloatingActionButton floatingActionButton = screen.fab;
                    itemBinder.bind(floatingActionButton != null ? floatingActionButton : null, scheme);
                    // The button's icon and ripple take the scheme's tint. With the button off,
                    // FabIconController gives it no icon, which LargeFabTinter can't tint.
                    if (floatingActionButton.getDrawable() != null) {
                        LargeFabTinter.INSTANCE.invoke(screen, floatingActionButton);
                    }
                }
                break;

        }
    }

}
