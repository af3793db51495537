/*
 * A non-swipeable list item for searching custom icons. Selection and icon loading are handed to
 * the CustomIconItem delegate, and drawables are read from its cache. The loading flag is shared
 * with the home screen's page flags: register sets it true and resetDirty sets it false while
 * clearing both queries.
 */
package app.launcher;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;
import kotlin.coroutines.Continuation;

public final class CustomIconSearchItem extends SwipeableListItem implements IconSearchBase {
   public final CustomIconItem delegate;
   public final ObservableValue<Boolean> loadingState;
   public String searchQuery;
   public String lastQuery;
   public List<IconSuggestion> results;

   @Override
   public boolean isSwipeable() {
      return false;
   }

   public CustomIconSearchItem(HomeScreen homeScreen, CustomIconItem delegate) {
      super(homeScreen, LayoutPosition.CUSTOM_ICON_SEARCH, null, false, delegate, 12);
      this.delegate = delegate;
      this.results = new ArrayList<>();
      // The same ObservableValue as the home screen's page flags, so its changes are visible
      // there.
      this.loadingState = homeScreen.pageFlags.loadingState;
   }

   @Override
   public void onItemSelected(IconSearchResult selected) {
      this.delegate.loadIcons(selected);
   }

   @Override
   public void register() {
      super.register();
      this.loadingState.setValue(Boolean.TRUE);
      AnalyticsManager.logEvent$default(ActionIds.ICON_SEARCH_ACTION, "custom_icon_search", null, 2);
   }

   @Override
   public ItemDecoration getDecoration() {
      String query = this.searchQuery;
      String title;
      // A null query gives an empty title.
      if (query != null) {
         title = query;
      } else {
         title = "";
      }

      return new ItemDecoration(title, true, null, 4);
   }

   @Override
   public void resetDirty() {
      this.dirty = false;
      this.loadingState.setValue(Boolean.FALSE);
      this.searchQuery = null;
      this.lastQuery = null;
   }

   @Override
   public Object loadIcon(int position, Continuation<? super Drawable> completion) {
      return this.delegate.loadIcon(position, completion);
   }

   @Override
   public Drawable getDrawable(int position) {
      // Reads only the delegate's cache by position and starts no load; loadIcon does the loading.
      return this.delegate.drawableCache.get(position);
   }
}
