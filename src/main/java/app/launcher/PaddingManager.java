/*
 * Works out the top padding of the favorites area and the bottom padding, and tells registered
 * listeners when the top padding changes. The constructor reads the header visibility flags from
 * SharedPreferences. The preference listener then keeps them current, and each change re-clamps
 * topPadding through computeTopPadding and passes the result to setTopPadding. setTopPadding saves
 * the value as a ratio of the default padding and notifies every listener. screenHeight and the
 * insets are plain fields set by callers, and the clamping reads them, so they should be set
 * before padding is computed.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;

import androidx.core.graphics.Insets;

import dralalio.launcher.R;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.RangesKt;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;

public final class PaddingManager implements KoinComponent, SharedPreferences.OnSharedPreferenceChangeListener {
    public static final Companion Companion;
    public final Context context;
    /**
     * Resolves the IconShapeManager from Koin on first getValue().
     */
    public final Lazy primaryLazy$delegate;
    /**
     * Resolves AppPreferences from Koin on first getValue(); here it is read only when the
     * swap-clock preference is switched on.
     */
    public final Lazy secondaryLazy$delegate;
    public final SharedPreferences preferences;
    public float density;
    /**
     * Listeners notified by setTopPadding; a copy-on-write list, so a listener may add or remove
     * listeners during a callback without disturbing the loop.
     */
    public final List<PaddingListener> listeners;
    /**
     * Current applied top padding in pixels; it is the starting point each preference change
     * re-clamps.
     */
    public int topPadding;
    public Constraints constraints;
    public Insets insets;
    public Insets widgetInsets;
    public int minBottomInset;
    public boolean showClock;
    public boolean showCalendar;
    public boolean showBattery;
    public boolean weatherEnabled;
    public boolean swapClockWithWidget;
    public final LayoutNode.LayoutNodeObserver widgetObserver;
	/**
	 * Input to getDefaultTopPadding, which clamps it between two dimension resources.
	 */
	public int rawTopPadding;
    /**
     * Screen height in pixels; while it is 0, computeTopPadding's upper bound falls to the
     * minimum, so every result equals the minimum.
     */
    public int screenHeight;
    /** The home activity's last window insets, its system-gesture insets and keyboard height. */
    public androidx.core.view.WindowInsetsCompat windowInsets;
    public Insets gestureInsets = Insets.NONE;
    public int imeHeight;
	public int extraPaddingB;
	public int extraPaddingC;
    public int extraPaddingD;

    static { 
        Companion = new Companion(null);
    }

    public PaddingManager() {
        boolean isScopeOwner = (Object) this instanceof KoinScopeComponent;
        // This class does not implement KoinScopeComponent, so the Context and SharedPreferences
        // come from Koin's root scope.
        this.context = (Context) (isScopeOwner ? ((KoinScopeComponent) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
        this.preferences = (SharedPreferences) (isScopeOwner ? ((KoinScopeComponent) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), null, null);
        // SYNCHRONIZED mode means one resolution even if several threads touch a lazy at the same
        // time.
        this.primaryLazy$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ShortcutProviderInitializer(this, null, null));
        this.secondaryLazy$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new WidgetSourceInitializer(this, null, null));
        this.listeners = new CopyOnWriteArrayList<>();
        this.density = this.context.getResources().getDisplayMetrics().density;
        Insets insets = Insets.NONE;
        this.widgetInsets = insets;
        this.insets = insets;
        // These defaults must match the ones onSharedPreferenceChanged uses, or a flag would
        // change meaning once its key is first written.
        this.showClock = this.preferences.getBoolean("dralalio.launcher.key.SHOW_CLOCK", true);
        this.showCalendar = this.preferences.getBoolean("dralalio.launcher.key.SHOW_CALENDAR", true);
        this.showBattery = this.preferences.getBoolean("dralalio.launcher.key.SHOW_BATTERY", false);
        this.weatherEnabled = this.preferences.getBoolean("dralalio.launcher.key.WEATHER_ENABLED", false);
        this.swapClockWithWidget = this.preferences.getBoolean("dralalio.launcher.key.SWAP_CLOCK_WITH_WIDGET", false);
        // Инициализация анонимного объекта LayoutNodeObserver (Java)
        this.widgetObserver = new LayoutNode.LayoutNodeObserver(0) {
			@Override
			public void onNodeAttached(LayoutNode layoutNode) {
				Objects.requireNonNull(PaddingManager.this);
			}
			@Override
			public void onNodeDetached(LayoutNode layoutNode) {
				Objects.requireNonNull(PaddingManager.this);
			}
			// Returns the incoming constraints unchanged, so this observer never alters
			// measurement.
			@Override
			public Constraints measure(Constraints constraints, List<LayoutNode> children) {
				return constraints;
			}
		};
        // Registered last so that a callback only ever sees initialized fields.
        this.preferences.registerOnSharedPreferenceChangeListener(this);
    }


	/**
	 * Always adds the listener; with immediate set, it also calls onAttached right away.
	 */
	public final void addListener(PaddingListener paddingListener, boolean immediate) {
        this.listeners.add(paddingListener);
        if (immediate) {
			// When immediate is true the listener must be a ScrollbarController, or this cast
			// throws ClassCastException.
			ScrollbarController controller = (ScrollbarController) paddingListener;
            controller.onAttached(this);
        }
    }

    public final void setTopPadding(int padding) {
        this.topPadding = padding;
        // Stored as a ratio of the default, e.g. padding 300 with a default of 200 saves 1.5.
        float percentage = (float)padding / (float)getDefaultTopPadding();
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putFloat("dralalio.launcher.key.FAVORITES_TOP_PADDING_PERCENTAGE", percentage);
        editor.apply();
        // Listeners are told only after the new value is stored in the field and the edit is
        // applied.
        for (PaddingListener listener : this.listeners) {
            listener.onPaddingChanged();
        }
    }

    // Clamps the requested padding between the minimum for the visible header rows and the space left on screen.
    public final int computeTopPadding(int requestedPadding) {
        // Becomes true if any of the calendar, battery or weather rows is shown.
        boolean clock = true;
        boolean showTrimmedTitleRowText = this.showClock;
        if (!this.showCalendar && !this.showBattery && !this.weatherEnabled) {
            clock = false;
        }
        // Minimum: swapped clock, or no header rows at all, gives favorites_top_padding_min; the
        // clock plus another row gives the default minimum; exactly one of them gives the
        // single-row minimum.
        int minPadding = DimenUtils.getDimensionPixelCompat(this.context, (!this.swapClockWithWidget && (showTrimmedTitleRowText || clock)) ? (showTrimmedTitleRowText && clock) ? R.dimen.favorites_top_padding_min_default : R.dimen.favorites_top_padding_min_single_row : R.dimen.favorites_top_padding_min);
        int maxPadding = (this.screenHeight - Math.max(this.insets.top, this.widgetInsets.top)) - this.insets.bottom;
        // The upper bound is at least minPadding, so coerceIn never gets max < min. For example,
        // height 2000 with top insets 80 and 0 and bottom inset 120 gives a maximum of 1800, so a
        // request of 2500 returns 1800.
        return RangesKt.coerceIn(requestedPadding, minPadding, Math.max(maxPadding, minPadding));
    }

    /** A top padding kept within the range the header rows and the screen allow. */
    public final int clampTop(int top) {
        return computeTopPadding(top);
    }

    /** The smallest top padding the header rows allow. */
    public final int getMinTopPadding() {
        // 0 falls below the lower bound (a non-negative dimension), so the minimum itself is
        // returned.
        return computeTopPadding(0);
    }

    /** The insets of the system bars, the navigation bar's included. */
    public final Insets getNavInsets() {
        return insets;
    }

    public final int getDefaultTopPadding() {
        // Clamps rawTopPadding between the default minimum and the home-screen maximum dimensions.
        return RangesKt.coerceIn(this.rawTopPadding, DimenUtils.getDimensionPixelCompat(this.context, R.dimen.favorites_top_padding_min_default), DimenUtils.getDimensionPixelCompat(this.context, R.dimen.home_screen_top_padding_max));
    }

    /** The top inset of the system bars (the status bar), which pages keep their first row below. */
    public final int extraPadding() {
        return insets.top;
    }

    public final int getBottomPadding() {
        // Eight density-scaled pixels, e.g. 16 at density 2.0, plus the larger of the bottom inset
        // and minBottomInset.
        return ((int)(((float)this.density) * 4.0f * 2.0f)) + Math.max(this.insets.bottom, this.minBottomInset);
    }

    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

	@Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key is ignored.
        if (key != null) {
			switch (key) {
				case "dralalio.launcher.key.SWAP_CLOCK_WITH_WIDGET": {
					this.swapClockWithWidget = sharedPreferences.getBoolean(key, false);
					int clockWidgetHeight = 0;
					if (this.swapClockWithWidget) {
						// The height of the current widget config, treated as 0 when there is no
						// config or no height.
						WidgetConfig clockWidget = (WidgetConfig) ((AppPreferences) this.secondaryLazy$delegate.getValue()).widget().current();
						if (clockWidget != null && clockWidget.getHeight() != null) {
							clockWidgetHeight = clockWidget.getHeight();
						}
					}
					// Switching on subtracts the widget height, e.g. topPadding 400 and height 150
					// re-clamps 250. Switching off resets to the default padding.
					setTopPadding(this.swapClockWithWidget ? computeTopPadding(this.topPadding - clockWidgetHeight) : getDefaultTopPadding());
					return;
				}
				case "dralalio.launcher.key.SHOW_CALENDAR":
					this.showCalendar = sharedPreferences.getBoolean(key, true);
					// Re-clamping the current padding applies the new minimum for the visible
					// rows.
					setTopPadding(this.computeTopPadding(this.topPadding));
					return;
				case "dralalio.launcher.key.SHOW_CLOCK":
					this.showClock = sharedPreferences.getBoolean(key, true);
					setTopPadding(this.computeTopPadding(this.topPadding));
					return;
				case "dralalio.launcher.key.SHOW_BATTERY":
					this.showBattery = sharedPreferences.getBoolean(key, false);
					setTopPadding(this.computeTopPadding(this.topPadding));
					return;
				case "dralalio.launcher.key.WEATHER_ENABLED":
					this.weatherEnabled = sharedPreferences.getBoolean(key, false);
					setTopPadding(this.computeTopPadding(this.topPadding));
					return;
				// This case also catches the percentage key that setTopPadding writes, so that
				// write does not trigger another recompute.
				default:
					return;
			}
		}
	}

	public final int getActionBarOffset() {
		// Reads a single dimension attribute from the context's theme, falling back to 0 when it
		// is unset.
		TypedArray obtainStyledAttributes = context.obtainStyledAttributes(new int[]{16843499});
		float dimension;
        try {
			dimension = obtainStyledAttributes.getDimension(0, 0.0f);
		} finally {
			// Recycled in finally so the TypedArray is released even if reading throws.
			obtainStyledAttributes.recycle();
		}
		// Result is the material8 dimension plus the theme dimension truncated to whole pixels.
		return DimenUtils.getDimensionPixelCompat(context, R.dimen.material8) + (int) dimension;
	}

	/**
	 * setTopPadding calls onPaddingChanged on every registered listener; addListener calls
	 * onAttached when its immediate flag is set.
	 */
	public interface PaddingListener {
        void onAttached(PaddingManager paddingManager);
        void onPaddingChanged();
        void onDetached(PaddingManager paddingManager);
    }

	public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
