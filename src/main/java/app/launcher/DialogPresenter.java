/*
 * Turns a configure callback into a dialog controller: each build runs configure on a new
 * DialogBuilder, requires a title, copies the collected options into a DialogSpec with final
 * fields, and hands that spec with the host to SimpleSheetDialog. Once a slot holds a value, the
 * builder's set methods refuse a second one by throwing IllegalStateException. Static helpers take
 * an int mask whose set bits replace arguments with their defaults. They combine those setters
 * into preset buttons: resource-text buttons, an enable/disable toggle pair backed by
 * DisableToggleCallback and EnableToggleCallback, and a purchase button driven by PurchaseManager
 * state.
 */
package app.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import dralalio.launcher.R;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

/**
 * Builds a dialog by running the configure callback on a fresh DialogBuilder, then freezing its
 * fields into a DialogSpec that a SheetDialogController presents.
 */
public class DialogPresenter extends PopupSlot {
	/**
	 * Handed to every DialogBuilder this presenter creates, which resolves string resource ids
	 * through it.
	 */
	public final Context context;
	public final boolean cancelable;
	/**
	 * Runs once per build call on a brand-new builder, so it must fill every slot it needs from
	 * scratch each time.
	 */
	public final Function1<DialogBuilder, Unit> configure;

	public DialogPresenter(Context context, boolean cancelable, Function1<? super DialogBuilder, Unit> configure) {
		this.context = context;
		this.cancelable = cancelable;
		// Unchecked cast that only narrows the wildcard; generics are erased, so nothing is
		// checked at runtime.
		this.configure = (Function1<DialogBuilder, Unit>) configure;
	}

	// Bit 2 of defaultMask selects the default value (true) for cancelable
	public DialogPresenter(Context context, boolean cancelable, Function1 configure, int defaultMask) {
		// For example, a mask of 2 turns a passed false into true, while a mask of 0 keeps
		// whatever was passed.
		this(context, (defaultMask & 2) != 0 ? true : cancelable, configure);
	}

	@Override
	public boolean isCancelable() {
		return cancelable;
	}

	@Override
	public Object build(ContainerHost host, Continuation<? super BaseController<? extends PopupSlot>> completion) {
		// A new builder per call keeps the once-only checks from tripping over values that an
		// earlier build stored.
		var builder = new DialogBuilder(context);
		// An IllegalStateException from any setter called twice inside configure propagates out of
		// build from here.
		configure.invoke(builder);

		var _title = builder.title;
		// Title is the only required option. Every other slot may stay null, false or zero and is
		// passed on as it is. DialogSpec.hashCode also depends on this check.
		if (_title == null) {
			throw new IllegalStateException("Title cannot be null");
		}
		var message = builder.message;
		var onPositiveButtonPressed = builder.onPositiveButtonPressed;
		var onNegativeButtonPressed = builder.onNegativeButtonPressed;
		var onDialogClosed = builder.onDialogClosed;
		var positiveButtonText = builder.positiveButtonText;
		var positiveButtonSecondaryText = builder.positiveButtonSecondaryText;
		var positiveButtonTertiaryText = builder.positiveButtonTertiaryText;
		var positiveButtonClearsPreviousDialog = builder.positiveButtonClearsPreviousDialog;
		var negativeButtonText = builder.negativeButtonText;
		var largeImage = builder.largeImage;
		var loadSmallImage = builder.loadSmallImage;
		var tintSmallImage = builder.tintSmallImage;
		var allowLinksInMessage = builder.allowLinksInMessage;
		var contentViewLayoutRes = builder.contentViewLayoutRes;
		var onContentViewInitialized = builder.onContentViewInitialized;
		var showProBadge = builder.showProBadge;
		boolean fullyExpandOnOpen = builder.fullyExpandOnOpen;

		// The spec takes the builder's current references, so later writes to the builder's fields
		// do not reach it. The referenced texts, drawables and callbacks are shared, not
		// duplicated.
		var spec = new DialogSpec(
				_title,
				message,
				onPositiveButtonPressed,
				onNegativeButtonPressed,
				onDialogClosed,
				positiveButtonText,
				positiveButtonSecondaryText,
				positiveButtonTertiaryText,
				positiveButtonClearsPreviousDialog,
				negativeButtonText,
				largeImage,
				loadSmallImage,
				tintSmallImage,
				allowLinksInMessage,
				contentViewLayoutRes,
				onContentViewInitialized,
				showProBadge,
				fullyExpandOnOpen
		);

		// Returns the controller directly instead of suspending. It pairs the host with this
		// presenter, which still answers isCancelable, and the frozen spec.
		return new SimpleSheetDialog(host, this, spec);
	}

	/**
	 * Mutable collector that configure fills. Most slots are set through a once-only setter, while
	 * largeImage, showProBadge, fullyExpandOnOpen and cancelable are plain fields written
	 * directly.
	 */
	public static final class DialogBuilder {
		public final Context context;

		public CharSequence title;
		/**
		 * The check looks at the stored title, so a call with null leaves the slot open and a
		 * later call still succeeds.
		 */
		public final void setTitle(CharSequence title) {
			if (this.title == null) {
				this.title = title;
			} else {
				throw new IllegalStateException("Check failed.");
			}
		}
		public final void setTitleRes(int titleResId) {
			setTitle(context.getText(titleResId));
		}

		public CharSequence message;
		/**
		 * Set only together with message. It stays false unless setMessage, or the static
		 * setMessageRes with bit 2 clear, passes true.
		 */
		public boolean allowLinksInMessage;

		public final void setMessage(CharSequence message, boolean allowLinksInMessage) {
			if (this.message == null) {
				this.message = message;
				this.allowLinksInMessage = allowLinksInMessage;
			} else {
				throw new IllegalStateException("Check failed.");
			}
		}

		/**
		 * Suspend callback given the controller and the pressed button's view. It may be null, for
		 * example after setPositiveButtonRes(int).
		 */
		public Function3<? super SheetDialogController, ? super View, ? super Continuation<? super Unit>, ?> onPositiveButtonPressed;

		public Function2<? super SheetDialogController, ? super DialogResult, Unit> onDialogClosed;

		public CharSequence positiveButtonText;
		public CharSequence positiveButtonSecondaryText;
		public CharSequence positiveButtonTertiaryText;
		public boolean positiveButtonClearsPreviousDialog;

		public final void setPositiveButton(CharSequence text, CharSequence secondaryText, CharSequence tertiaryText, boolean clearsPreviousDialog, Function3<? super SheetDialogController, ? super View, ? super Continuation<? super Unit>, ?> onPressed) {
			// Only the text guards this slot: passing null text leaves the whole button, callback
			// included, open to being set again.
			if (positiveButtonText == null) {
				positiveButtonText = text;
				positiveButtonSecondaryText = secondaryText;
				positiveButtonTertiaryText = tertiaryText;
				positiveButtonClearsPreviousDialog = clearsPreviousDialog;
				onPositiveButtonPressed = onPressed;
			} else {
				throw new IllegalStateException("Check failed.");
			}
		}

		public final void setOnDialogClosed(Function2<? super SheetDialogController, ? super DialogResult, Unit> onClosed) {
			if (onDialogClosed == null) {
				onDialogClosed = onClosed;
			} else {
				// Unlike the other setters, this failure message names the slot that was already
				// filled.
				throw new IllegalStateException("Another onDialogClosed callback was already registered");
			}
		}

		public CharSequence negativeButtonText;

		public Function3<? super SheetDialogController, ? super View, ? super Continuation<? super Unit>, ?> onNegativeButtonPressed;

		public final void setNegativeButton(CharSequence text, Function3<? super SheetDialogController, ? super View, ? super Continuation<? super Unit>, ?> onPressed) {
			if (negativeButtonText == null) {
				negativeButtonText = text;
				onNegativeButtonPressed = onPressed;
			} else {
				throw new IllegalStateException("Check failed.");
			}
		}

		public Drawable largeImage;
		/**
		 * Suspend loader given the controller and a context, producing the small image's Drawable.
		 */
		public Function3<? super SheetDialogController, ? super Context, ? super Continuation<? super Drawable>, ?> loadSmallImage;
		public boolean tintSmallImage;

		public final void setSmallImage(boolean tintSmallImage, Function3<? super SheetDialogController, ? super Context, ? super Continuation<? super Drawable>, ?> loadSmallImage) {
			if (this.loadSmallImage == null) {
				this.loadSmallImage = loadSmallImage;
				this.tintSmallImage = tintSmallImage;
			} else {
				throw new IllegalStateException("Check failed.");
			}
		}

		public int contentViewLayoutRes;
		public Function2<? super SheetDialogController, ? super View, Unit> onContentViewInitialized;

		public final void setContentView(int resId, Function2<? super SheetDialogController, ? super View, Unit> onInitialized) {
			// Zero means no content view, so a call with resId 0 leaves the slot open.
			// setContentAnimation also goes through here and so conflicts with any other content
			// view.
			if (contentViewLayoutRes == 0) {
				contentViewLayoutRes = resId;
				onContentViewInitialized = onInitialized;
			} else {
				throw new IllegalStateException("Check failed.");
			}
		}

		// Set by the purchase button helpers
		public boolean showProBadge;
		public boolean fullyExpandOnOpen;

		/** Whether the dialog may be closed by tapping outside or pressing back. */
		public boolean cancelable = true;

		public DialogBuilder(Context context) {
			this.context = context;
			// Small images are tinted by default; only setSmallImage can turn this off.
			tintSmallImage = true;
		}

		// Bits of defaultMask select the default values: 2 secondary text, 4 tertiary text, 8 clearsPreviousDialog, 0x10 onPressed
		public static void setPositiveButtonRes(
				DialogBuilder builder,
				int textId,
				int secondaryTextId,
				int tertiaryTextId,
				boolean clearsPreviousDialog,
				Function3 onPressed,
				int defaultMask) {
			// Each mask bit replaces one argument with its default, and an id of 0 later becomes
			// null text. For example, 0x1e (2|4|8|0x10) discards every optional argument, so only
			// textId survives.
			if ((defaultMask & 2) != 0) {
				secondaryTextId = 0;
			}
			if ((defaultMask & 4) != 0) {
				tertiaryTextId = 0;
			}
			boolean clears = (defaultMask & 8) != 0 ? false : clearsPreviousDialog;
			Function3 pressed = (defaultMask & 0x10) != 0 ? null : onPressed;
			// textId is always resolved. Only the secondary and tertiary ids treat 0 as absent.
			builder.setPositiveButton(
					builder.context.getText(textId),
					secondaryTextId != 0 ? builder.context.getText(secondaryTextId) : null,
					tertiaryTextId != 0 ? builder.context.getText(tertiaryTextId) : null,
					clears,
					pressed);
		}

		public final void setMessageRes(int messageId) {
			setMessage(context.getText(messageId), false);
		}

		public final void setPositiveButtonRes(int textId) {
			// 0x1e = 2|4|8|0x10: no secondary or tertiary text, clearsPreviousDialog false, and
			// onPressed dropped, so the button gets a null callback.
			setPositiveButtonRes(this, textId, 0, 0, false, null, 0x1e);
		}

		public final void setPositiveButtonRes(int textId, Function3<? super SheetDialogController, ? super View, ? super Continuation<? super Unit>, ?> onPressed) {
			// 0xe = 2|4|8 keeps the given onPressed and defaults the other three optional
			// arguments.
			setPositiveButtonRes(this, textId, 0, 0, false, onPressed, 0xe);
		}

		public final void setNegativeButtonRes(
				int textId,
				Function3<? super SheetDialogController, ? super View, ? super Continuation<? super Unit>, ?> onPressed) {
			// The text is resolved eagerly through context while configure runs.
			setNegativeButton(context.getText(textId), onPressed);
		}

		// Sets only the text; the negative button gets no callback
		public static void setNegativeButtonResWithoutCallback(
				DialogBuilder builder,
				int textId,
				Function3 onPressed,
				int defaultMask) {
			builder.setNegativeButton(builder.context.getText(textId), null);
		}

		/**
		 * Fills both button slots, so it throws if either button was already set. With toggleOff
		 * true, the positive button reads keep-enabled and calls onDismissed, and the negative
		 * reads disable and calls onToggled with false. With toggleOff false, the positive reads
		 * enable and calls onToggled with true, and the negative reads keep-disabled and calls
		 * onDismissed.
		 */
		public final void setToggleButton(
				boolean toggleOff,
				Function1<? super SheetDialogController, Unit> onDismissed,
				Function2<? super SheetDialogController, ? super Boolean, Unit> onToggled) {
			// Mask 14 (2|4|8) keeps the DisableToggleCallback and gives no extra texts and
			// clearsPreviousDialog false.
			setPositiveButtonRes(
					this,
					toggleOff ? R.string.button_keep_enabled : R.string.button_enable,
					0,
					0,
					false,
					new DisableToggleCallback(toggleOff, onToggled, onDismissed, null),
					14);
			setNegativeButtonRes(
					toggleOff ? R.string.button_disable : R.string.button_keep_disabled,
					new EnableToggleCallback(toggleOff, onToggled, onDismissed, null));
		}

		// Bits of defaultMask select the default values: 4 showDeviceWarning, 8 onPurchaseOverridden
		public static void setEnableDisableButton(DialogBuilder builder, PurchaseManager purchaseManager, boolean canToggleOff, boolean showDeviceWarning, Function1 onPurchaseOverridden, Function2 onToggled, int defaultMask) {
			// For example, mask 12 (4|8) forces showDeviceWarning to false and
			// onPurchaseOverridden to null, whatever was passed.
			if ((defaultMask & 4) != 0) {
				showDeviceWarning = false;
			}
			if ((defaultMask & 8) != 0) {
				onPurchaseOverridden = null;
			}
			// The badge is set on both branches, before the purchase state is checked.
			builder.showProBadge = true;
			// When the purchase state is enabled, the dialog gets the plain toggle pair with
			// onPurchaseOverridden as its dismissal callback. Otherwise the positive button
			// becomes the purchase button and only the negative button toggles.
			if (purchaseManager.getState().enabled) {
				builder.setToggleButton(canToggleOff, onPurchaseOverridden, onToggled);
			} else {
				// Mask 4 forces clearsPreviousDialog to false. Bit 2 is clear, so
				// showDeviceWarning reaches setPositiveButtonFromSource as mentionSale.
				setPositiveButtonFromSource(builder, purchaseManager, showDeviceWarning, false, 4);
				builder.setDisableButton(canToggleOff, new EnableDisableCallback(canToggleOff, onToggled, onPurchaseOverridden, null));
			}
		}

		public final void setDisableButton(
				boolean canToggleOff,
				Function3<? super SheetDialogController, ? super View, ? super Continuation<? super Unit>, ?> onPressed) {
			// canToggleOff true labels the button disable, false labels it keep-disabled;
			// onPressed runs under either label.
			setNegativeButtonRes(
					canToggleOff ? R.string.button_disable : R.string.button_keep_disabled,
					onPressed);
		}

		// The toggle as the disable button's action, wrapped as setEnableDisableButton does: it
		// turns an enabled setting off and a disabled one on.
		public final void setDisableButton(boolean canToggleOff, Function2<? super SheetDialogController, ? super Boolean, Unit> onToggled) {
			// In the third slot, where setEnableDisableButton passes onPurchaseOverridden, this
			// passes a function that calls onToggled with true.
			setDisableButton(canToggleOff, new EnableDisableCallback(canToggleOff, onToggled, scope -> onToggled.invoke(scope, true), null));
		}

		// Bits of defaultMask select the default values: 2 mentionSale, 4 clearsPreviousDialog
		public static void setPositiveButtonFromSource(DialogBuilder builder, PurchaseManager purchaseManager, boolean mentionSale, boolean clearsPreviousDialog, int defaultMask) {
			// setEnableDisableButton passes mask 4, which keeps mentionSale and forces clears to
			// false.
			boolean sale = (defaultMask & 2) != 0 ? false : mentionSale;
			boolean clears = (defaultMask & 4) != 0 ? false : clearsPreviousDialog;
			builder.showProBadge = true;
			var buttonState = purchaseManager.buildPurchaseButton(sale, 4);
			// The purchase state supplies the main text and the subtitle, which fills the
			// secondary line. There is no tertiary line.
			builder.setPositiveButton(buttonState.text, buttonState.subtitle, null, clears, new TextCallback(buttonState, null));
		}

		// Bit 2 of defaultMask selects the default value (false) for allowLinksInMessage
		public static void setMessageRes(DialogBuilder builder, int messageId, boolean allowLinksInMessage, int defaultMask) {
			// Mask 2 forces allowLinks to false, matching the instance setMessageRes(int).
			boolean allowLinks = (defaultMask & 2) != 0 ? false : allowLinksInMessage;
			builder.setMessage(builder.context.getText(messageId), allowLinks);
		}

		// The same setters under the names of their default-argument forms

		public static void setMessageRes$default(DialogBuilder builder, int messageId, boolean allowLinksInMessage, int defaultMask) {
			setMessageRes(builder, messageId, allowLinksInMessage, defaultMask);
		}

		/**
		 * Despite its name, this forwards to setMessageRes, so it takes a resource id rather than
		 * text.
		 */
		public static void setMessage$default(DialogBuilder builder, int messageId, boolean allowLinksInMessage, int defaultMask) {
			setMessageRes(builder, messageId, allowLinksInMessage, defaultMask);
		}

		public static void setPositiveButtonRes$default(DialogBuilder builder, int textId, int secondaryTextId, int tertiaryTextId,
				boolean clearsPreviousDialog, Function3 onPressed, int defaultMask) {
			setPositiveButtonRes(builder, textId, secondaryTextId, tertiaryTextId, clearsPreviousDialog, onPressed, defaultMask);
		}

		public static void setPositiveButton$default(DialogBuilder builder, int textId, int secondaryTextId, int tertiaryTextId,
				boolean clearsPreviousDialog, Function3 onPressed, int defaultMask) {
			// Like setMessage$default, this takes resource ids rather than CharSequence text.
			setPositiveButtonRes(builder, textId, secondaryTextId, tertiaryTextId, clearsPreviousDialog, onPressed, defaultMask);
		}

		public static void setPositiveButtonFromSource$default(DialogBuilder builder, PurchaseManager purchaseManager,
				boolean mentionSale, boolean clearsPreviousDialog, int defaultMask) {
			setPositiveButtonFromSource(builder, purchaseManager, mentionSale, clearsPreviousDialog, defaultMask);
		}

		public static void setNegativeButtonResOnly$default(DialogBuilder builder, int textId, Function3 onPressed, int defaultMask) {
			setNegativeButtonResWithoutCallback(builder, textId, onPressed, defaultMask);
		}

		// Bits of defaultMask select the default values: 2 initiallyVisible (true), 4 initiallyHidden (false)
		public static void setContentAnimation(DialogBuilder builder, int resId, boolean initiallyVisible, boolean initiallyHidden, int defaultMask) {
			// For example, mask 6 gives visible true and hidden false, whatever is passed.
			boolean visible = (defaultMask & 2) != 0 ? true : initiallyVisible;
			boolean hidden = (defaultMask & 4) != 0 ? false : initiallyHidden;
			// The layout is fixed. resId goes to ViewStateBinder, not to setContentView, and this
			// call uses up the single content-view slot.
			builder.setContentView(R.layout.dialog_content_animation, new ViewStateBinder(visible, hidden, resId));
		}
	}

	/**
	 * Snapshot of all options collected by a {@link DialogBuilder}, compared by value.
	 */
	public static final class DialogSpec {
		/**
		 * Never null when created by build; hashCode dereferences it without a null check.
		 */
		public final CharSequence title;
		public final CharSequence message;
		public final Function3<SheetDialogController, View, Continuation<? super Unit>, Object> onPositiveButtonPressed;
		public final Function3<SheetDialogController, View, Continuation<? super Unit>, Object> onNegativeButtonPressed;
		public final Function2<SheetDialogController, DialogResult, Unit> onDialogClosed;
		public final CharSequence positiveButtonText;
		public final CharSequence positiveButtonSecondaryText;
		public final CharSequence positiveButtonTertiaryText;
		public final boolean positiveButtonClearsPreviousDialog;
		public final CharSequence negativeButtonText;
		public final Drawable largeImage;
		public final Function3<SheetDialogController, Context, Continuation<? super Drawable>, Object> loadSmallImage;
		public final boolean tintSmallImage;
		public final boolean allowLinksInMessage;
		public final int contentViewLayoutRes;
		public final Function2<SheetDialogController, View, Unit> onContentViewInitialized;
		public final boolean showProBadge;
		public final boolean fullyExpandOnOpen;

		/**
		 * Stores every argument as given, casting the wildcard callback types to the exact types
		 * the fields declare. No argument is checked, title included.
		 */
		public DialogSpec(CharSequence title, CharSequence message, Function3<? super SheetDialogController, ? super View, ? super Continuation<? super Unit>, ?> onPositiveButtonPressed, Function3<? super SheetDialogController, ? super View, ? super Continuation<? super Unit>, ?> onNegativeButtonPressed, Function2<? super SheetDialogController, ? super DialogResult, Unit> onDialogClosed, CharSequence positiveButtonText, CharSequence positiveButtonSecondaryText, CharSequence positiveButtonTertiaryText, boolean positiveButtonClearsPreviousDialog, CharSequence negativeButtonText, Drawable largeImage, Function3<? super SheetDialogController, ? super Context, ? super Continuation<? super Drawable>, ?> loadSmallImage, boolean tintSmallImage, boolean allowLinksInMessage, int contentViewLayoutRes, Function2<? super SheetDialogController, ? super View, Unit> onContentViewInitialized, boolean showProBadge, boolean fullyExpandOnOpen) {
			this.title = title;
			this.message = message;
			this.onPositiveButtonPressed = (Function3<SheetDialogController, View, Continuation<? super Unit>, Object>) onPositiveButtonPressed;
			this.onNegativeButtonPressed = (Function3<SheetDialogController, View, Continuation<? super Unit>, Object>) onNegativeButtonPressed;
			this.onDialogClosed = (Function2<SheetDialogController, DialogResult, Unit>) onDialogClosed;
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonSecondaryText = positiveButtonSecondaryText;
			this.positiveButtonTertiaryText = positiveButtonTertiaryText;
			this.positiveButtonClearsPreviousDialog = positiveButtonClearsPreviousDialog;
			this.negativeButtonText = negativeButtonText;
			this.largeImage = largeImage;
			this.loadSmallImage = (Function3<SheetDialogController, Context, Continuation<? super Drawable>, Object>) loadSmallImage;
			this.tintSmallImage = tintSmallImage;
			this.allowLinksInMessage = allowLinksInMessage;
			this.contentViewLayoutRes = contentViewLayoutRes;
			this.onContentViewInitialized = (Function2<SheetDialogController, View, Unit>) onContentViewInitialized;
			this.showProBadge = showProBadge;
			this.fullyExpandOnOpen = fullyExpandOnOpen;
		}

		@Override
		public boolean equals(Object other) {
			// Identity first, then field by field in declaration order, returning false at the
			// first mismatch.
			if (this == other) return true;
			if (!(other instanceof DialogSpec)) return false;
			DialogSpec that = (DialogSpec) other;
			// Intrinsics.areEqual treats two nulls as equal and otherwise calls equals on the
			// first value.
			if (!Intrinsics.areEqual(title, that.title)) return false;
			if (!Intrinsics.areEqual(message, that.message)) return false;
			if (!Intrinsics.areEqual(onPositiveButtonPressed, that.onPositiveButtonPressed)) return false;
			if (!Intrinsics.areEqual(onNegativeButtonPressed, that.onNegativeButtonPressed)) return false;
			if (!Intrinsics.areEqual(onDialogClosed, that.onDialogClosed)) return false;
			if (!Intrinsics.areEqual(positiveButtonText, that.positiveButtonText)) return false;
			if (!Intrinsics.areEqual(positiveButtonSecondaryText, that.positiveButtonSecondaryText)) return false;
			if (!Intrinsics.areEqual(positiveButtonTertiaryText, that.positiveButtonTertiaryText)) return false;
			if (positiveButtonClearsPreviousDialog != that.positiveButtonClearsPreviousDialog) return false;
			if (!Intrinsics.areEqual(negativeButtonText, that.negativeButtonText)) return false;
			if (!Intrinsics.areEqual(largeImage, that.largeImage)) return false;
			if (!Intrinsics.areEqual(loadSmallImage, that.loadSmallImage)) return false;
			if (tintSmallImage != that.tintSmallImage) return false;
			if (allowLinksInMessage != that.allowLinksInMessage) return false;
			if (contentViewLayoutRes != that.contentViewLayoutRes) return false;
			if (!Intrinsics.areEqual(onContentViewInitialized, that.onContentViewInitialized)) return false;
			if (showProBadge != that.showProBadge) return false;
			return fullyExpandOnOpen == that.fullyExpandOnOpen;
		}

		@Override
		public int hashCode() {
			// Fields are folded in declaration order, with booleans as 1 or 0. Two specs differing
			// only in tintSmallImage end five multiplications apart, so their hashes differ by
			// 31^5 = 28629151.
			int result = title.hashCode();
			result = 31 * result + (message != null ? message.hashCode() : 0);
			result = 31 * result + (onPositiveButtonPressed != null ? onPositiveButtonPressed.hashCode() : 0);
			result = 31 * result + (onNegativeButtonPressed != null ? onNegativeButtonPressed.hashCode() : 0);
			result = 31 * result + (onDialogClosed != null ? onDialogClosed.hashCode() : 0);
			result = 31 * result + (positiveButtonText != null ? positiveButtonText.hashCode() : 0);
			result = 31 * result + (positiveButtonSecondaryText != null ? positiveButtonSecondaryText.hashCode() : 0);
			result = 31 * result + (positiveButtonTertiaryText != null ? positiveButtonTertiaryText.hashCode() : 0);
			result = 31 * result + (positiveButtonClearsPreviousDialog ? 1 : 0);
			result = 31 * result + (negativeButtonText != null ? negativeButtonText.hashCode() : 0);
			result = 31 * result + (largeImage != null ? largeImage.hashCode() : 0);
			result = 31 * result + (loadSmallImage != null ? loadSmallImage.hashCode() : 0);
			result = 31 * result + (tintSmallImage ? 1 : 0);
			result = 31 * result + (allowLinksInMessage ? 1 : 0);
			// The layout id enters as its raw int.
			result = 31 * result + contentViewLayoutRes;
			result = 31 * result + (onContentViewInitialized != null ? onContentViewInitialized.hashCode() : 0);
			result = 31 * result + (showProBadge ? 1 : 0);
			result = 31 * result + (fullyExpandOnOpen ? 1 : 0);
			return result;
		}

		@Override
		public String toString() {
			// Fields appear in declaration order, each through its own toString.
			return "BuilderResult(title=" + title + ", message=" + message + ", onPositiveButtonPressed=" + onPositiveButtonPressed + ", onNegativeButtonPressed=" + onNegativeButtonPressed + ", onDialogClosed=" + onDialogClosed + ", positiveButtonText=" + positiveButtonText + ", positiveButtonSecondaryText=" + positiveButtonSecondaryText + ", positiveButtonTertiaryText=" + positiveButtonTertiaryText + ", positiveButtonclearsPreviousDialog=" + positiveButtonClearsPreviousDialog + ", negativeButtonText=" + negativeButtonText + ", largeImage=" + largeImage + ", loadSmallImage=" + loadSmallImage + ", tintSmallImage=" + tintSmallImage + ", allowLinksInMessage=" + allowLinksInMessage + ", contentViewLayoutRes=" + contentViewLayoutRes + ", onContentViewInitialized=" + onContentViewInitialized + ", showProBadge=" + showProBadge + ", fullyExpandOnOpen=" + fullyExpandOnOpen + ')';
		}
	}
}
