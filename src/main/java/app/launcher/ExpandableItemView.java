/*
 * Builds a list row for a notification group. The constructor takes a summary from the group
 * item's content text and a subtitle from the child (list item, notification) pairs.
 * onBindViewHolder shows the label, summary and subtitle in a NotificationPreviewHolder and hides
 * each one that is empty. The expanded flag is kept in step with the parent row, and a click on
 * the expand button opens a popup for the item. Action 16 dismisses the group notification, or
 * every child notification when there is no group item.
 */
package app.launcher;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import dralalio.launcher.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import org.koin.java.KoinJavaComponent;

public final class ExpandableItemView extends TipEvent implements ExpandableRow {

   public static final ExpandableItemView.Companion Companion;
   public final NotificationItem groupItem;
   /**
    * Each pair is a list item and its notification: the first supplies display names for the
    * subtitle, and the second is what handleAction dismisses when no group item exists.
    */
   public final List<Pair<ListItem, NotificationItem>> children;
   /**
    * Content text of the group item, or null when there is no group item or it has no content
    * model.
    */
   public final CharSequence summary;
   public final ListItemRow parentAdapter;
   public final String subtitle;
   public int expandedFlag;
   public final int viewType;

   static {
      Companion = new ExpandableItemView.Companion((DefaultConstructorMarker)null);
   }

   public ExpandableItemView(AppContext itemContext, ListItemRow parentAdapter, NotificationItem groupItem, List children, int widthSpec, int heightSpec, DefaultConstructorMarker marker) {
      super(itemContext, 4, widthSpec, heightSpec, parentAdapter.getFlags(), parentAdapter.getSpanSize());
      this.parentAdapter = parentAdapter;
      this.item = parentAdapter.item;
      this.groupItem = groupItem;
      this.children = (List<Pair<ListItem, NotificationItem>>)children;
      boolean hasMore = false;
      String prefix = null;
      CharSequence summaryText;
      if (groupItem != null) {
         ContentModel content = groupItem.getContentModel();
         if (content != null) {
            summaryText = content.text;
         } else {
            summaryText = null;
         }
      } else {
         summaryText = null;
      }

      this.summary = summaryText;
      boolean summaryEmpty;
      if (summaryText != null && summaryText.length() != 0) {
         summaryEmpty = false;
      } else {
         summaryEmpty = true;
      }

      String text;
      // Only a single child with no summary gets its own name plus its notification text; every
      // other case, including an empty child list, lists child names.
      if (!summaryEmpty || children.size() != 1) {
         CharSequence currentSummary = this.summary;
         // The prefix stays null, so nothing is prepended, unless the summary is non-empty, in
         // which case the subtitle starts with "+".
         text = prefix;
         if (currentSummary != null) {
            text = prefix;
            if (currentSummary.length() != 0) {
               text = "+";
            }
         }

         StringBuilder builder = new StringBuilder();
         if (text != null) {
            builder.append(text);
         }

         Iterator iterator = children.iterator();
         int count = 0;

         // Lists at most the first two names
         while(iterator.hasNext()) {
            Object child = iterator.next();
            // count is raised before the check, so a third child makes it 3 and ends the loop,
            // which sets hasMore: children A, B, C with no summary give "A, B" and then the
            // trailing " +".
            count++;
            if (count > 2) {
               break;
            }

            if (count > 1) {
               builder.append(", ");
            }

            builder.append(((ListItem)((Pair)child).getFirst()).name);
         }

         if (2 < count) {
            hasMore = true;
         }

         if (hasMore) {
            builder.append(String.format(" +", children.size() - 2));
         }

         text = builder.toString();
      } else {
         // Reached only when children has exactly one element and the summary is empty, so first
         // cannot fail here; for example, name "Mail" with text "2 new" gives "Mail\n2 new".
         Pair single = (Pair)CollectionsKt.first(children);
         ListItem listItem = (ListItem)single.getFirst();
         NotificationItem notification = (NotificationItem)single.getSecond();
         text = listItem.name;
         CharSequence notificationText = notification.getContentModel().text;
         boolean textEmpty;
         if (notificationText != null && notificationText.length() != 0) {
            textEmpty = false;
         } else {
            textEmpty = true;
         }

         if (!textEmpty) {
            text = text + "\n" + notificationText;
         }
      }

      this.subtitle = text;
      // Sets the lowest bit on the base view type inherited from the superclass, giving this row
      // its own type value.
      this.viewType = this.viewTypeBase | 1;
      // Starts from the parent's flag; setExpandedFlag later writes both so the two values do not
      // drift apart.
      this.expandedFlag = parentAdapter.getExpandedFlag();
      // Runs after every field is set and rejects a parent that is itself an ExpandableParent, so
      // expandable rows never nest.
      if (parentAdapter instanceof ExpandableParent) {
         throw new IllegalStateException("Check failed.");
      }
   }

   @Override
   public void onClick(TileViewHolder holder, View view) {
      // Only the expand button is handled here. It assumes the holder is a HeaderIconViewHolder
      // and the context is a HomeScreen, otherwise the casts throw ClassCastException, and it
      // anchors the popup on the icon view.
      if (view.getId() == R.id.expand_button) {
         HeaderIconViewHolder iconHolder = (HeaderIconViewHolder)holder;
         ((HomeScreen) this.itemContext).popupController.showPopup(this.item, this, iconHolder.iconImageView);
      } else {
         super.onClick(holder, view);
      }

   }

   @Override
   public int getExpandedFlag() {
      return this.expandedFlag;
   }

   @Override
   public void onBindViewHolder(TileViewHolder holder) {
      boolean isPreviewHolder;
      if (holder instanceof NotificationPreviewHolder) {
         isPreviewHolder = true;
      } else {
         isPreviewHolder = false;
      }

      // Binding into any other holder type is refused with IllegalArgumentException before the
      // superclass binds anything.
      if (!isPreviewHolder) {
         throw new IllegalArgumentException("Failed requirement.");
      } else {
         super.onBindViewHolder(holder);
         NotificationPreviewHolder previewHolder = (NotificationPreviewHolder)holder;
         TextView labelView = previewHolder.labelView;
         String label = this.item.name;
         boolean labelEmpty;
         if (label != null && label.length() != 0) {
            labelEmpty = false;
         } else {
            labelEmpty = true;
         }

         byte visibleState = View.VISIBLE;
         boolean showLabel;
         if (labelEmpty) {
            showLabel = false;
         } else {
            showLabel = true;
         }

         byte labelVisibility;
         if (showLabel) {
            // Empty or null text hides the view instead of showing a blank line.
            labelVisibility = View.VISIBLE;
         } else {
            labelVisibility = View.GONE;
         }

         labelView.setVisibility(labelVisibility);
         if (showLabel) {
            labelView.setText((CharSequence)label);
         }

         TextView summaryView = previewHolder.summaryView;
         CharSequence summaryText = this.summary;
         boolean summaryEmpty;
         if (summaryText != null && summaryText.length() != 0) {
            summaryEmpty = false;
         } else {
            summaryEmpty = true;
         }

         boolean showSummary;
         if (!summaryEmpty) {
            showSummary = true;
         } else {
            showSummary = false;
         }

         byte summaryVisibility;
         if (showSummary) {
            summaryVisibility = View.VISIBLE;
         } else {
            summaryVisibility = View.GONE;
         }

         summaryView.setVisibility(summaryVisibility);
         if (showSummary) {
            summaryView.setText(summaryText);
         }

         AppCompatTextView bodyView = previewHolder.bodyView;
         String body = subtitle;
         boolean bodyEmpty;
         if (body != null && body.length() != 0) {
            bodyEmpty = false;
         } else {
            bodyEmpty = true;
         }

         byte bodyVisibility = visibleState;
         if (bodyEmpty) {
            bodyVisibility = View.GONE;
         }

         bodyView.setVisibility(bodyVisibility);
         if (!bodyEmpty) {
            bodyView.setText((CharSequence)body);
         }

         // The subtitle is capped at two lines, which fits the name-plus-text form, and the footer
         // is always hidden for this row.
         previewHolder.bodyView.setMaxLines(2);
         previewHolder.footerView.setVisibility(View.GONE);
      }
   }

   @Override
   public boolean handleAction(int itemId, int actionId) {
      boolean dismissed = false;
      // Every action id other than 16 returns false without touching any notification.
      if (actionId != 16) {
         return false;
      } else {
         List targets = (List)(new ArrayList());
         NotificationItem group = this.groupItem;
         // A group item stands for the whole group, so only it is dismissed; children are used
         // only when it is null.
         if (group != null) {
            targets.add(group);
         } else {
            Iterator<Pair<ListItem, NotificationItem>> childIterator = this.children.iterator();

            while(childIterator.hasNext()) {
               targets.add((NotificationItem)childIterator.next().getSecond());
            }
         }

         Iterator iterator = targets.iterator();

         while(iterator.hasNext()) {
            NotificationItem item = (NotificationItem)iterator.next();
            // dismiss is evaluated before the flag check, so every target is dismissed even after
            // one succeeds. The result is true if any dismiss returned true, and false for an
            // empty target list.
            if (item.dismiss(KoinJavaComponent.get(NotificationDotsController.class)) && !dismissed) {
               dismissed = true;
            }
         }

         return dismissed;
      }
   }

   @Override
   public ListItemRow getParentAdapter() {
      return this.parentAdapter;
   }

   @Override
   public void setExpandedFlag(int expandedFlag) {
      // The parent is updated first, then the local copy, so getExpandedFlag and the parent report
      // the same value.
      this.parentAdapter.setExpandedFlag(expandedFlag);
      this.expandedFlag = expandedFlag;
   }

   @Override
   public int getViewType() {
      return this.viewType;
   }

   public static final class Companion {
      public Companion(DefaultConstructorMarker marker) {
      }
   }
}
