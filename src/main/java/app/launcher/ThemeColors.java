/*
 * Resolves colors from a context's theme by theme attribute. getColor and getColorStateList write
 * the attribute into a shared one-element static array, read it through obtainStyledAttributes and
 * recycle the TypedArray. getDisabledColor builds on both: it prefers a stateful list's disabled
 * color, and otherwise scales the plain color's alpha by the theme's disabledAlpha. Each lookup
 * overwrites the shared array before reading it.
 */
package app.launcher;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.ColorUtils;

public class ThemeColors {

	public static final ThreadLocal<TypedValue> tempTypedValue = new ThreadLocal<>();

	/**
	 * A negated attribute matches views where state_enabled is absent, which is the disabled
	 * state.
	 */
	public static final int[] disabledStateSet = {-android.R.attr.state_enabled};
	public static final int[] focusedStateSet = {android.R.attr.state_focused};
	public static final int[] pressedStateSet = {android.R.attr.state_pressed};
	public static final int[] checkedStateSet = {android.R.attr.state_checked};
	public static final int[] emptyStateSet = new int[0];

	public static void checkStyleAttrs(View view, Context context) {
		TypedArray a = context.obtainStyledAttributes(androidx.appcompat.R.styleable.AppCompatTheme);
		try {
			if (!a.hasValue(117)) {
				view.getClass().toString();
			}
		} finally {
			a.recycle();
		}
	}

	/**
	 * Returns the disabled color the context's theme sets for the color attribute {@code colorAttr}.
	 */
	public static int getDisabledColor(Context context, int colorAttr) {
		ColorStateList colorStateList = getColorStateList(context, colorAttr);
		if (colorStateList != null && colorStateList.isStateful()) {
			// Uses the list's entry for the disabled state, or its default color when no entry
			// matches.
			return colorStateList.getColorForState(
					disabledStateSet, colorStateList.getDefaultColor());
		} else {
			// Each thread reuses its own TypedValue, so no new object is allocated per call.
			TypedValue tv = tempTypedValue.get();
			if (tv == null) {
				tv = new TypedValue();
				tempTypedValue.set(tv);
			}
			context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, tv, true);
			float disabledAlpha = tv.getFloat();
			int color = getColor(context, colorAttr);
			// For example, alpha 255 with disabledAlpha 0.5 gives Math.round(127.5) = 128.
			return ColorUtils.setAlphaComponent(
					color, Math.round(Color.alpha(color) * disabledAlpha));
		}
	}

	/** Returns the {@link ColorStateList} for {@code attr} in the provided {@code context}. */
	public static ColorStateList getColorStateList(Context context, int attr) {
		ThemeColors.tempStateBuffer[0] = attr;

		// A null attribute set makes the value come straight from the theme.
		TypedArray a = context.obtainStyledAttributes(null, ThemeColors.tempStateBuffer);
		try {
			if (a.hasValue(0)) {
				int resId = a.getResourceId(0, 0);
				// A real resource id is loaded through AppCompatResources first. Otherwise the
				// TypedArray's own list is returned, which may be null when the attribute is
				// unset.
				if (resId != 0) {
					ColorStateList value = AppCompatResources.getColorStateList(context, resId);
					if (value != null) {
						return value;
					}
				}
			}

			return a.getColorStateList(0);
		} finally {
			// Recycling in finally returns the TypedArray to the system even when a lookup throws.
			a.recycle();
		}
	}

	/** Returns the color attr {@code attr} in the provided {@code context}. */
	public static int getColor(Context context, int attr) {
		ThemeColors.tempStateBuffer[0] = attr;
		TypedArray a = context.obtainStyledAttributes(null, ThemeColors.tempStateBuffer);
		try {
			// Returns 0, fully transparent, when the attribute is unset.
			return a.getColor(0, 0);
		} finally {
			a.recycle();
		}
	}

	/**
	 * Although declared last, this is initialized during class initialization, before any static
	 * method here can use it.
	 */
	public static final int[] tempStateBuffer = new int[1];
}
