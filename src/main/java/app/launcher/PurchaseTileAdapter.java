/*
 * Sorted list adapter for a purchase screen built from headline, bullet point, button and
 * promotion tiles. Each tile reports a layout resource as its item type, onCreateViewHolder maps
 * that same resource to a matching view holder, and each holder's bind casts the tile back to its
 * own subclass and fills its views. Tiles sort by their order field. The adapter keeps the owning
 * LauncherActivity, whose lifecycle scope runs the promotion update coroutines, and the Context
 * used to load bullet icons.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dralalio.launcher.R;
import dralalio.launcher.util.SwitchCaseException;

import kotlin.NoWhenBranchMatchedException;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

public final class PurchaseTileAdapter extends BaseSortedAdapter<PurchaseTileAdapter.PurchaseTile> {
   public static final PurchaseTileAdapter.Companion Companion = new PurchaseTileAdapter.Companion(null);
   public final LauncherActivity scopeOwner;
   public final Context context;

   public PurchaseTileAdapter(AdapterParams params, LauncherActivity scopeOwner) {
      super(PurchaseTileAdapter.PurchaseTile.class, null, 2);
      this.scopeOwner = scopeOwner;
      // Only the context is kept from params; view holders read it through the outer instance when
      // they load drawables.
      this.context = params.context;
   }

   @Override
   public SortedListAdapter.ItemViewHolder onCreateViewHolder(View view, int viewType) {
      BaseSortedAdapter.BaseViewHolder holder;
      // The view type is the layout id a tile returns from getItemType, so each case pairs a
      // layout with its holder; purchase_tile_default, the type of the base PurchaseTile, has no
      // case and ends in SwitchCaseException.
      switch (viewType) {
         case R.layout.purchase_tile_bullet_point:
            holder = new PurchaseTileAdapter.BulletPointViewHolder(view);
            break;
         case R.layout.purchase_tile_button:
            holder = new PurchaseTileAdapter.ButtonViewHolder(view);
            break;
         case R.layout.purchase_tile_headline:
            holder = new PurchaseTileAdapter.HeadlineViewHolder(view);
            break;
         case R.layout.purchase_tile_promotion:
            holder = new PurchaseTileAdapter.PromotionViewHolder(view);
            break;
         default:
            throw new SwitchCaseException(viewType);
      }

      return holder;
   }

   public static final class Companion {
      public Companion(DefaultConstructorMarker marker) {
      }
   }

   /**
    * Base of all tiles; since areContentsTheSame returns true for any pair, the only check that
    * tells two tiles apart is each subclass's areItemsTheSame.
    */
   public abstract static class PurchaseTile implements SortedListAdapter.SortedItem {
      public final int order;

      public PurchaseTile(int order) {
         this.order = order;
      }

      @Override
      public int getItemType() {
         return R.layout.purchase_tile_default;
      }

      // Tiles are sorted by their order value.
      @Override
      public int compareTo(Object o) {
         PurchaseTileAdapter.PurchaseTile other = (PurchaseTileAdapter.PurchaseTile) o;
         // Example: orders 1 and 3 give a negative result, so the tile with order 1 comes first;
         // equal orders give 0.
         return Intrinsics.compare(this.order, other.order);
      }

      @Override
      public boolean areContentsTheSame(Object o) {
         return true;
      }
   }

   /**
    * Promotion tile carrying a title, an image and a time value that is handed to
    * PromotionUpdateTask on each bind.
    */
   public static final class PromotionTile extends PurchaseTileAdapter.PurchaseTile {
      public final CharSequence text;
      public final Drawable image;
      public final long timeMillis;

      public PromotionTile(int order, CharSequence text, Drawable image, long timeMillis) {
         super(order);
         this.text = text;
         this.image = image;
         this.timeMillis = timeMillis;
      }

      @Override
      public int getItemType() {
         return R.layout.purchase_tile_promotion;
      }

      /**
       * Matches any other PromotionTile whatever its text, image or time, so with contents always
       * equal a replacement promotion counts as the same unchanged item.
       */
      @Override
      public boolean areItemsTheSame(Object other) {
         return other instanceof PurchaseTileAdapter.PromotionTile;
      }
   }

   /**
    * Bullet line whose status picks the icon shown beside the text.
    */
   public static final class BulletPointTile extends PurchaseTileAdapter.PurchaseTile {
      public final CharSequence text;
      public final int status;

      public BulletPointTile(int order, CharSequence text, int status) {
         super(order);
         this.text = text;
         this.status = status;
      }

      @Override
      public int getItemType() {
         return R.layout.purchase_tile_bullet_point;
      }

      /**
       * Both text and status must match; the same text with status 0 and status 1 counts as two
       * different items.
       */
      @Override
      public boolean areItemsTheSame(Object other) {
         if (other instanceof PurchaseTileAdapter.BulletPointTile) {
            PurchaseTileAdapter.BulletPointTile tile = (PurchaseTileAdapter.BulletPointTile) other;
            if (Intrinsics.areEqual(tile.text, this.text) && this.status == tile.status) {
               return true;
            }
         }

         return false;
      }
   }

   /**
    * Clickable tile; the click callback lives on the tile, not on the view holder.
    */
   public static final class ButtonTile extends PurchaseTileAdapter.PurchaseTile {
      public final CharSequence text;
      public final Function1<View, Unit> onClick;

      public ButtonTile(int order, CharSequence text, Function1<? super View, Unit> onClick) {
         super(order);
         this.text = text;
         // The cast only narrows the generic type: a function that accepts any supertype of View
         // can be called with a View.
         this.onClick = (Function1<View, Unit>) onClick;
      }

      @Override
      public int getItemType() {
         return R.layout.purchase_tile_button;
      }

      /**
       * Identity is the text alone, so two buttons with equal text but different onClick callbacks
       * count as the same item.
       */
      @Override
      public boolean areItemsTheSame(Object other) {
         return other instanceof PurchaseTileAdapter.ButtonTile
                 && Intrinsics.areEqual(((PurchaseTileAdapter.ButtonTile) other).text, this.text);
      }
   }

   public static final class HeadlineTile extends PurchaseTileAdapter.PurchaseTile {
      public final CharSequence text;

      public HeadlineTile(int order, CharSequence text) {
         super(order);
         this.text = text;
      }

      @Override
      public int getItemType() {
         return R.layout.purchase_tile_headline;
      }

      /**
       * Identity is the text alone; order has no part in it.
       */
      @Override
      public boolean areItemsTheSame(Object other) {
         boolean same;
         if (other instanceof PurchaseTileAdapter.HeadlineTile
                 && Intrinsics.areEqual(((PurchaseTileAdapter.HeadlineTile) other).text, this.text)) {
            same = true;
            int flags = 5 | 1;
         } else {
            same = false;
         }

         return same;
      }
   }

   /**
    * Views are looked up once in the constructor and reused on every bind.
    */
   public final class BulletPointViewHolder
           extends BaseSortedAdapter<PurchaseTileAdapter.PurchaseTile>.BaseViewHolder<PurchaseTileAdapter.BulletPointTile> {
      public final TextView headerTextView;
      public final ImageView iconView;

      public BulletPointViewHolder(View view) {
         super(view);
         this.headerTextView = (TextView) view.findViewById(R.id.header_text_view);
         this.iconView = (ImageView) view.findViewById(R.id.icon_image_view);
      }

      @Override
      public void bind(SortedListAdapter.SortedItem tile) {
         PurchaseTileAdapter.BulletPointTile item = (PurchaseTileAdapter.BulletPointTile) tile;
         this.headerTextView.setText(item.text);
         int drawable;
         // The status is first mapped by IconMapper.mapStatus; 0 gives the check icon, 1 the info
         // icon, 2 the clock icon, and any other mapped value throws NoWhenBranchMatchedException.
         switch (IconMapper.mapStatus(item.status)) {
            case 0:
               drawable = R.drawable.ic_check_circle_24dp;
               break;
            case 1:
               drawable = R.drawable.ic_info_24dp;
               break;
            case 2:
               drawable = R.drawable.ic_clock_24dp;
               break;
            default:
               throw new NoWhenBranchMatchedException();
         }

         // The inner class reaches the adapter's context through the outer instance to load the
         // chosen drawable.
         Context context = PurchaseTileAdapter.this.context;
         this.iconView.setImageDrawable(ContextCompat.getDrawable(context, drawable));
      }
   }

   /**
    * Holder for a promotion tile that also tracks the coroutine started for the tile it currently
    * shows.
    */
   public final class PromotionViewHolder
           extends BaseSortedAdapter<PurchaseTileAdapter.PurchaseTile>.BaseViewHolder<PurchaseTileAdapter.PromotionTile> {
      /**
       * Null until the first bind; afterwards the Job launched for the most recently bound tile.
       */
      public Job imageJob;
      public final TextView titleView;
      public final TextView subtitleView;
      public final ImageView imageView;

      public PromotionViewHolder(View view) {
         super(view);
         this.titleView = (TextView) view.findViewById(R.id.promotion_title);
         this.subtitleView = (TextView) view.findViewById(R.id.promotion_subtitle);
         this.imageView = (ImageView) view.findViewById(R.id.promotion_image);
      }

      @Override
      public void bind(SortedListAdapter.SortedItem item) {
         PurchaseTileAdapter.PromotionTile tile = (PurchaseTileAdapter.PromotionTile) item;
         this.titleView.setText(tile.text);
         this.imageView.setImageDrawable(tile.image);
         long timeMillis = tile.timeMillis;
         // Cancel the job started for the previously bound tile.
         Job job = this.imageJob;
         if (job != null) {
            job.cancel(null);
         }

         // The activity's lifecycle scope also cancels the job when that lifecycle is destroyed,
         // so it need not be cancelled by hand on teardown.
         CoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(PurchaseTileAdapter.this.scopeOwner);
         // The task receives the tile's time, this holder and the adapter, so it can reach both
         // the holder's views and the adapter's state.
         PromotionUpdateTask task = new PromotionUpdateTask(timeMillis, this, PurchaseTileAdapter.this, null);
         // Keeping the Job lets the next bind cancel it before launching one for the new tile when
         // this holder is recycled.
         this.imageJob = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, task);
      }
   }

   /**
    * Holder that only shows a headline text.
    */
   public final class HeadlineViewHolder
           extends BaseSortedAdapter<PurchaseTileAdapter.PurchaseTile>.BaseViewHolder<PurchaseTileAdapter.HeadlineTile> {
      public final TextView headerTextView;

      public HeadlineViewHolder(View view) {
         super(view);
         this.headerTextView = (TextView) view.findViewById(R.id.header_text_view);
      }

      @Override
      public void bind(SortedListAdapter.SortedItem tile) {
         PurchaseTileAdapter.HeadlineTile item = (PurchaseTileAdapter.HeadlineTile) tile;
         this.headerTextView.setText(item.text);
      }
   }

   /**
    * Holder for a button tile drawn as underlined text.
    */
   public final class ButtonViewHolder
           extends BaseSortedAdapter<PurchaseTileAdapter.PurchaseTile>.BaseViewHolder<PurchaseTileAdapter.ButtonTile> {
      public final TextView headerTextView;

      public ButtonViewHolder(View view) {
         super(view);
         this.headerTextView = (TextView) view.findViewById(R.id.header_text_view);
         // The listener is attached once per holder, not on each bind; ButtonClickHandler takes
         // the clicked View and a ButtonTile and runs that tile's onClick.
         PurchaseTileAdapter.this.attachClickListener(this, view, ButtonClickHandler.INSTANCE);
         // OR-ing UNDERLINE_TEXT_FLAG into the existing paint flags keeps the others set while
         // underlining the text.
         this.headerTextView.setPaintFlags(this.headerTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
      }

      @Override
      public void bind(SortedListAdapter.SortedItem tile) {
         PurchaseTileAdapter.ButtonTile item = (PurchaseTileAdapter.ButtonTile) tile;
         this.headerTextView.setText(item.text);
      }
   }
}
