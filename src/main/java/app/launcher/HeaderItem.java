/*
 * A list item holding an icon, a suffix text drawn smaller than normal and a numeric id, with
 * equality decided by the id alone. The main constructor follows the Kotlin default-argument
 * pattern: bits in copy replace the given suffix, id, mutable icon or view type with defaults
 * before the fields are set. The two-argument constructor passes 28 (4 + 8 + 16), so it gets a
 * fresh id, a copied icon and view type 2 while keeping the given suffix.
 */
package app.launcher;

import kotlin.jvm.internal.DefaultConstructorMarker;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;

public final class HeaderItem extends ActionSource {
  public final CharSequence suffixText;
  public final long itemId;
  public Boolean selected;
  public Integer badgeCount;
  public final Drawable mutableIcon;
  public Drawable overlayIcon;
  public ClickListener clickListener;
  public final Drawable icon;
  /** Icon tinted for the scrollbar handle, and the color it was tinted with. */
  public Integer cachedTint;
  public Drawable tintedIcon;

  public static final Factory Companion = new Factory(null);

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof ActionSource)) {
      return false;
    } else {
      return this.getItemId() == ((ActionSource)other).getItemId();
    }
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    long id = this.itemId;
    // Folds the 64-bit id into an int by XORing its high and low halves, then combines the result
    // with the superclass hash.
    return result * 31 + (int)(id ^ id >>> 32);
  }

  @Override
  public long getItemId() {
    return this.itemId;
  }

  @Override
  public CharSequence getSuffixText() {
    return this.suffixText;
  }

  public HeaderItem(Drawable icon, String suffixText, long itemId, Drawable mutableIcon, int viewType, int copy) {
    // Bit 16 forces view type 2, whatever viewType was passed.
    super((copy & 16) != 0 ? 2 : viewType);

    if ((copy & 2) != 0) {
      suffixText = "";
    }

    if ((copy & 4) != 0) {
      itemId = ItemDefaults.nextId();
    }

    if ((copy & 8) != 0) {
      // A new drawable from the icon's constant state gives a separate Drawable instance. When the
      // icon has no constant state, or that state yields null, the icon itself is reused.
      Drawable.ConstantState constantState = icon.getConstantState();
      mutableIcon = constantState != null ? constantState.newDrawable() : null;
      if (mutableIcon == null) {
        mutableIcon = icon;
      }
    }

    this.icon = icon;
    this.itemId = itemId;
    this.mutableIcon = mutableIcon;
    // Wrapping the suffix in a 0.8 RelativeSizeSpan makes it render at 80% of the surrounding text
    // size.
    this.suffixText = new SpannableStringBuilder().append((CharSequence)suffixText, new RelativeSizeSpan(0.8F), 0);
  }

  /** A header with a new id, a mutable copy of the icon and view type 2. */
  public HeaderItem(Drawable icon, String suffixText) {
    this(icon, suffixText, 0L, null, 0, 28);
  }

  public static final class Factory {
    public Factory(DefaultConstructorMarker marker) {
    }
  }
}
