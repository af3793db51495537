/*
 * One click listener serving many views, where an action code picks what a click does and how the
 * stored target is cast. Each case expects a particular target type, so a mismatched pair fails
 * with a ClassCastException on click. Most cases hand straight off to a view model, dialog or
 * controller. Others open a help article, launch a purchase or start a coroutine in a dialog's
 * scope.
 */
package app.launcher;

import android.view.View;
import android.widget.TextView;

import dralalio.launcher.stream.VoteResultsView;
import dralalio.launcher.ui.HomeActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

public final class ClickHandler implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ClickHandler(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // The item list is refreshed before the load coroutine is launched in the dialog's
                // own scope.
                ProfilesDialog loader = ((ProfilesDialog.AddProfileViewHolder) this.target).owner;
                loader.refreshItems();
                BuildersKt.launch(loader.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ProductLoadCoroutine(loader, null));
                break;
            }
            case 1: {
                AppItem item = (AppItem) this.target;
                item.repository.showForItem(item, false);
                break;
            }
            case 2: {
                SetupDialog dialog = (SetupDialog) this.target;
                // Haptic feedback runs only while the negative button is visible and not fully
                // transparent, so clicks on a faded-out button give none.
                if (dialog.negativeButton.getVisibility() == View.VISIBLE && dialog.negativeButton.getAlpha() != 0.0F) {
                    FeedbackHelper.INSTANCE.performHaptic(dialog.sizeLimitAttrs, view);
                }
                break;
            }
            case 3:
                // Opens the purchase flow from the dialog's activity with a null argument and a
                // mode value of 1.
                PurchaseManager.launchPurchase(((PurchaseDialog) this.target).activity, null, 1);
                break;
            case 4:
                // Cases 4, 5 and 7 each open a fixed help article, taking the context from the
                // target.
                Coroutines.openUrl(((ActivityHolder) this.target).getContext(), "https://help.sample.example/article/40-pro-features");
                break;
            case 5:
                Coroutines.openUrl(((ContextHolder) this.target).context, "https://help.sample.example/article/82-pro-without-google-services");
                break;
            case 6:
                ((DimensionHolder) this.target).readDimension.refresh();
                break;
            case 7:
                Coroutines.openUrl(((TextView) this.target).getContext(), "https://help.sample.example/article/117-pro-subscription-in-india");
                break;
            case 8: {
                PurchaseViewModel viewModel = ((PurchaseScreen) this.target).viewModel;
                // The toggle is also the test: the event is logged only when the flag flips from
                // false to true, while the state is updated on every click.
                if (viewModel.showAllPlans ^= true) {
                    AnalyticsManager.logEvent$default(viewModel.getBillingManager().getAnalytics(), "pro_show_all_plans", null, 2);
                }

                viewModel.updateState();
                break;
            }
            case 9:
                ((PlanScreen) this.target).viewModel.updateIapSku();
                break;
            case 10:
                ((SizeLimitHolder) this.target).sizeLimitAttrs.controller.close();
                break;
            case 11:
                ((PlanScreen) this.target).viewModel.updateSubSku();
                break;
            case 12:
                ((PlanScreen) this.target).viewModel.updateSubSku();
                break;
            case 13:
                VoteResultsView.show((VoteResultsView) this.target, view);
                break;
            case 14: {
                HomeActivity activity = (HomeActivity) this.target;
                // Skips the page's click once the activity is destroyed, since its model and
                // views may no longer be usable.
                if (!activity.isDestroyed()) {
                    if (activity.getSettings().itemBinder.getPage() instanceof FabController.Callback) ((FabController.Callback) activity.getSettings().itemBinder.getPage()).onFabClick((FloatingActionButton) activity.fab);
                }
                break;
            }
            // Any code outside 0 to 14 lands here, so the target must be a
            // WeatherLocationController; the toggle action receives the current enabled state to
            // decide its direction.
            default: {
                WeatherLocationController controller = (WeatherLocationController) this.target;
                boolean enabled = controller.isLocationEnabled();
                new LocationToggleAction(enabled, controller).run();
            }
        }
    }
}
