/*
 * Shows dialogs about pro features through a DialogLauncher resolved while the object is
 * constructed, from the component's own scope when it is a KoinScopeComponent and otherwise from
 * Koin's root scope. The PurchaseManager is not resolved then but on first use, through a lazy
 * that ProStateLazy fills. showProFeatureDiscovered hands the launcher a builder action that fills
 * a selection sheet through showProBenefits. showFolderCreated suspends on the launcher until the
 * folder-created dialog yields a result.
 */
package app.launcher;

import android.content.Context;

import dralalio.launcher.R;

import java.util.ArrayList;
import androidx.core.content.ContextCompat;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;

/**
 * Shows the pro feature dialogs through the shared DialogLauncher, pulled from the component's
 * scope when it is a ScopeOwner, otherwise from Koin's registry.
 */
public final class ProFeatureDialogs implements KoinComponent {
	/**
	 * Resolved during construction, so Koin must already be started when this class is created; a
	 * missing DialogLauncher definition fails here rather than on first use.
	 */
	public final DialogLauncher proStore = (DialogLauncher) ((Object) this instanceof KoinScopeComponent ? ((KoinScopeComponent) (Object) this).getScope() : KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope()).get(Reflection.getOrCreateKotlinClass(DialogLauncher.class), null, null);

	/**
	 * SYNCHRONIZED means the PurchaseManager is looked up once, on the first getValue call, under
	 * a lock; later calls reuse that instance.
	 */
	public final Lazy purchaseManager = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ProStateLazy(this, null, null));

	public static final void showProBenefits(ProFeatureDialogs dialogs, SelectionSheet.Builder builder) {
		SelectionSheet.Builder.setMessageRes$default(builder, R.string.pop_up_pro_benefit_message, false, 2, null);
		Context context = builder.context;
		ArrayList colors = new ArrayList(2);
		int colorA = ContextCompat.getColor(context, R.color.niagara_mid_blue);
		int colorB = ContextCompat.getColor(context, R.color.niagara_mid_blue_variant);
		int colorC = ContextCompat.getColor(context, R.color.niagara_dark_blue_variant);
		// With three steps, lastIndex is 2 and threshold is 0.8. Index 0 blends A toward B with
		// fraction 0. Index 1 is past the threshold, so it blends B toward C with fraction (1 -
		// 0.8) / (2 - 0.8), about 0.17. Index 2 blends B toward C with fraction 1.
		float lastIndex = (float) 2;
		float threshold = 0.4F * lastIndex;

		// One icon color per step along the blue gradient
		for (int index = 0; index <= 2; index++) {
			float position = (float) index;
			int color;
			if (position <= threshold) {
				color = ColorUtilsKt.blend(colorA, colorB, position / threshold);
			} else {
				color = ColorUtilsKt.blend(colorB, colorC, (position - threshold) / (lastIndex - threshold));
			}

			colors.add(color);
		}

		Unit units = Unit.INSTANCE;
		// Only the first two gradient colors are used, one for each benefit item.
		int iconColorA = ((Number) colors.get(0)).intValue();
		SelectionSheet.Builder.addNoIndicatorItem$default(builder, units, R.string.pop_up_pro_benefit_widgets_title, null, R.string.pop_up_pro_benefit_widgets_message, null, new BenefitIcon(R.drawable.ic_widget_24dp, iconColorA, null), null, false, 212, null);
		int iconColorb = ((Number) colors.get(1)).intValue();
		SelectionSheet.Builder.addNoIndicatorItem$default(builder, units, R.string.pop_up_pro_benefit_universal_title, null, R.string.pop_up_pro_benefit_universal_message, null, new BenefitIcon(R.drawable.ic_public_24dp, iconColorb, null), null, false, 212, null);
		// When the purchase state's readColor is true, the sheet keeps the benefit items but gets
		// no purchase button.
		if (((PurchaseManager) dialogs.purchaseManager.getValue()).getState().readColor) {
			return;
		}

		PurchaseManager.PurchaseButtonState buttonState = ((PurchaseManager) dialogs.purchaseManager.getValue()).buildPurchaseButton(false, 4);
		// The button's label, its action and its click handler all come from the same buttonState.
		builder.addPrimaryButton(buttonState.label, buttonState.action, new PurchaseButtonClickHandler(buttonState));
	}

	/** The dialog launcher under the name the settings screens read. */
	public final DialogLauncher host = proStore;

	/** Shows what pro offers, for a feature that needs it. */
	public final void show() {
		showProFeatureDiscovered();
	}

	public final void showProFeatureDiscovered() {
		// Fills the sheet in order: selection behaviour, title, the benefit message and items with
		// an optional purchase button, and last a cancel button.
		final class FeatureDiscoveredAction extends Lambda implements Function1 {
			public FeatureDiscoveredAction() {
				super(1);
			}

			@Override
			public Object invoke(Object p1) {
				SelectionSheet.Builder builder = (SelectionSheet.Builder) p1;
				SelectionSheet.Builder.setDismissOnSelect$default(builder, false, 1, null);
				builder.setTitle(R.string.pro_feature_discovered);
				ProFeatureDialogs.showProBenefits(ProFeatureDialogs.this, builder);
				builder.setNegativeButtonRes(R.string.button_cancel, null);
				return Unit.INSTANCE;
			}
		}
		proStore.showSelectionSheet(new FeatureDiscoveredAction());
	}

	public final Object showFolderCreated(ShortcutItem item, Continuation<? super Unit> completion) {
		// The launcher's result value is discarded; only whether the call suspended matters.
		Object result = this.proStore.awaitDialogResult(false, new FolderCreatedDialogAction(item), (Continuation) completion);
		// COROUTINE_SUSPENDED is passed up so the caller suspends too; otherwise the dialog step
		// finished at once and Unit is returned.
		return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
	}

	@Override
	public Koin getKoin() {
		return KoinComponent.DefaultImpls.getKoin(this);
	}
}
