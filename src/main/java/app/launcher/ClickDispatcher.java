/*
 * Routes View clicks to one of seven handlers chosen by the kind fixed at construction. Target and
 * payload are untyped and each branch casts them to the pair of types it expects, so a kind that
 * does not match the objects passed in fails with ClassCastException on click. Most branches hand
 * their follow-up work to a coroutine launched in the owning dialog's or activity's scope.
 */
package app.launcher;

import android.content.SharedPreferences;
import android.view.View;

import dralalio.launcher.R;
import dralalio.launcher.util.PVException;

import java.util.Objects;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.lifecycle.LifecycleOwnerKt;

public final class ClickDispatcher implements View.OnClickListener {

    // selects which of the click handlers in onClick this listener runs
    public final int kind;
    public final Object target;
    public final Object payload;

    public ClickDispatcher(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ProfilesDialog profilesDialog = ((ProfilesDialog.ProfileViewHolder) target).owner;
                ProfilesDialog.ProfileItem profile = (ProfilesDialog.ProfileItem) payload;
                // Items are refreshed before the save coroutine is launched, and launch returns at
                // once, so the list updates without waiting for ProfileSaveTask.
                profilesDialog.refreshItems();
                BuildersKt.launch(profilesDialog.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ProfileSaveTask(profilesDialog, profile, null));
                return;
            case 1:
                SimpleSheetDialog sheetDialog = (SimpleSheetDialog) target;
                DialogPresenter presenter = (DialogPresenter) payload;
                // The NEGATIVE result is recorded before the dismiss coroutine is launched, so it
                // is set whatever SheetDismissTask later does.
                sheetDialog.setState(DialogResult.NEGATIVE);
                BuildersKt.launch(sheetDialog.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SheetDismissTask(sheetDialog, view, presenter, null));
                return;
            case 2:
                AnalyticsConsentDialog consentDialog = (AnalyticsConsentDialog) target;
                launcher.FirstStartDialog page = (launcher.FirstStartDialog) payload;
                // The handled flag makes the consent branch run once; later clicks on the same
                // dialog return without touching preferences.
                if (!consentDialog.handled) {
                    consentDialog.handled = true;
                    OnboardingViewModel viewModel = page.viewModel;
                    viewModel.analyticsEnabled = true;
                    SharedPreferences.Editor editor = viewModel.settings.preferenceStore.preferences.edit();
                    editor.putBoolean("dralalio.launcher.key.ANALYTICS", true);
                    // apply() writes the preference asynchronously, and the analytics settings are
                    // then told about the new consent.
                    editor.apply();
                    viewModel.settings.analytics.applyConsent();
                    // A TRUE consent state ends setup at once; any other value, including null,
                    // starts OnboardingTask instead.
                    if (Intrinsics.areEqual(((OnboardingViewModel) page.viewModel).consentState.getValue(), Boolean.TRUE)) {
                        page.finishSetup();
                        return;
                    } else {
                        BuildersKt.launch(page.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new OnboardingTask(page, null));
                        return;
                    }
                }
                return;
            case 3:
                PurchaseDialog purchaseDialog = (PurchaseDialog) target;
                ActivityRef ref = (ActivityRef) payload;
                PurchaseManager purchaseManager = purchaseDialog.getPurchaseManager();
                PurchaseConfig purchaseConfig = ref.getHostActivity().getConfig();
                HostActivity host = ref.getHostActivity();
                // Throws NullPointerException here if the dialog has no purchase manager, before
                // any purchase starts.
                Objects.requireNonNull(purchaseManager);
                // The subscription purchase is launched only while skipBackPress is disabled, in
                // the host activity's lifecycle scope so it is cancelled when that lifecycle is
                // destroyed.
                if (!purchaseConfig.skipBackPress.isEnabled()) {
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(host), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SubscriptionPurchaseTask(purchaseManager, host, null));
                    return;
                }
                return;
            case 4:
                ErrorDialog dialog = (ErrorDialog) target;
                PVException exception = (PVException) payload;
                String subject = dialog.resources.getString(R.string.purchase_failed_error_mail_subject);
                // The mail body is filled with the exception message, a fixed string and the
                // currency code taken from the error category.
                String message = dialog.resources.getString(R.string.purchase_failed_error_mail_text, exception.getMessage(), "1.6.1", exception.errorCategory.getCurrencyCode());
                MailHelper.INSTANCE.sendMail(dialog.resources, subject, message, view);
                return;
            case 5:
                TileViewHolder holder = (TileViewHolder) target;
                ItemListAdapter adapter = (ItemListAdapter) payload;
                int index = holder.getAdapterPosition();
                // getAdapterPosition returns -1 when the holder is not bound to a position, for
                // example while its item is being removed; the guard avoids indexing the list with
                // it.
                if (index != -1) adapter.items.get(index).onItemClick(holder, view);
                return;
            default:
                // Any kind other than 0 to 5 ends here: the dialog is dismissed first, then the
                // controller is asked to update.
                DialogModel dialogModel = (DialogModel) target;
                BaseController controller = (BaseController) payload;
                dialogModel.dismiss();
                controller.dispatchUpdate();
        }
    }

}
