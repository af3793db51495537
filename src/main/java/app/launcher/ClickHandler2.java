/*
 * Routes clicks for many different views through one listener. The action code picks a case, which
 * casts target to the type that case expects and calls into it, for example to dismiss an item,
 * close a sheet, open a help page or start a purchase. The caller must pair each code with a
 * matching target, because a mismatched target makes the cast throw ClassCastException.
 */
package app.launcher;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ClickHandler2 implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value other than 0 to 9 falls to the default
     * weather-location branch.
     */
    public final int action;
    public final Object target;

    public ClickHandler2(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        List items = null;
        String selectedSku = null;
        switch (action) {
            case 0: {
                IconEditButton item = (IconEditButton) this.target;
                // Reports the item's position to the dismiss listener before logging the edit-icon
                // event.
                item.swipeDismissAttrs.listener.onDismissed(item.position);
                EventLogger.logEvent(item.swipeDismissAttrs.context, "details_edit_icon", null, 2);
                return;
            }
            case 1:
                final DimmedSheet sheet = (DimmedSheet) this.target;
                sheet.dismiss();
                return;
            case 2: {
                FeedViewModel feedViewModel = (FeedViewModel) this.target;
                Bucket bucket = feedViewModel.repository.getBucket(feedViewModel.currentPage.target);
                if (bucket != null) {
                    items = bucket.items;
                }
                if (items != null) {
                    // Dismisses each notification from a copy of the bucket's list, so changes the
                    // repository makes to that list during dismiss cannot disturb this loop. A
                    // missing bucket or a null list does nothing.
                    List duplicates = new ArrayList(items);
                    Iterator iterator = duplicates.iterator();
                    while (iterator.hasNext()) {
                        NotificationItem item = (NotificationItem) iterator.next();
                        item.dismiss(feedViewModel.repository);
                    }
                    return;
                }
                return;
            }
            case 3:
                ((ReplyBoxController) this.target).close();
                return;
            case 4:
                Coroutines.openUrl(((PurchaseHelpButton) this.target).target,
                        "https://help.appvendor.example/article/10-purchase-help");
                return;
            case 5:
                ((ViewHolder) this.target).swipeDismissAttrs.clear();
                return;
            case 6:
                PurchaseManager.launchPurchase(((PlanButtons) this.target).sizeLimitAttrs, null, 1);
                return;
            case 7:
                ((ItemHolder) this.target).swipeDismissAttrs.dismiss();
                return;
            case 8: {
                PlanChoice purchaseViewModel = ((PlanButtons) this.target).swipeDismissAttrs;
                // The secondary SKU wins when present; a missing secondary pair or a null value
                // falls back to the primary SKU.
                SkuConfig skuDetails = purchaseViewModel.secondarySkuPair;
                if (skuDetails != null) {
                    selectedSku = (String) skuDetails.value;
                }
                if (selectedSku == null) {
                    selectedSku = (String) purchaseViewModel.primarySkuPair.value;
                }
                purchaseViewModel.startPurchase(selectedSku);
                return;
            }
            case 9:
                ((ViewHolder) this.target).swipeDismissAttrs.dismiss();
                return;
            default: {
                WeatherLocationController weatherLocationController = (WeatherLocationController) this.target;
                HomeActivityController navigation = weatherLocationController.activityResultRegistry;
                ResultHandler callback = new ResultHandler(weatherLocationController);
                LiveState action2 = navigation.cacheHolder;
                // The shared flag is set before the callback is stored, so it is already true when
                // the new value is published.
                action2.provideSharedValue.set(true);
                action2.setValue(callback);
                return;
            }
        }
    }
}
