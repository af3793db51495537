/*
 * Layout-inflation factory that first lets the activity's AppCompat delegate build each view,
 * falls back to createView, and then restyles any TextView that results. The typeface and an
 * optional size scale come from the FontProvider's FontStyle. They are chosen by the custom
 * isFontExtravagant attribute and by whether the view's current typeface is bold.
 * Installer.install attaches the factory only to an inflater that has no factory yet.
 */
package app.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import dralalio.launcher.R;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FontInflaterFactory implements LayoutInflater.Factory2 {

    // Factory provided by the activity itself, asked first for every view
    public final LayoutInflater.Factory2 parentFactory;
    public final LayoutInflater inflater;
    // Resolved lazily on first use
    public final Lazy fontProvider;

    public static final Installer Companion = new Installer(null);

    public static final class Installer {
        public Installer(DefaultConstructorMarker om) {
        }

        public final void install(AppCompatActivity parent) {
            LayoutInflater inflater = parent.getLayoutInflater();
            // A LayoutInflater accepts a factory only once, so installing is skipped when one
            // exists. A warning is logged unless the existing factory is already this class.
            if (inflater.getFactory() == null) {
                inflater.setFactory2(new FontInflaterFactory(parent));
            } else if (!(inflater.getFactory2() instanceof FontInflaterFactory)) {
                AppLogger.INSTANCE.warn("The Activity's LayoutInflater already has a Factory installed so we can not install Lumen's");
            }
        }
    }

    public FontInflaterFactory(AppCompatActivity activity) {
        // The cast assumes the activity's delegate implements Factory2.
        this.parentFactory = (LayoutInflater.Factory2) activity.getDelegate();
        this.inflater = activity.getLayoutInflater();
        this.fontProvider = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ServiceLookup(activity, null, null));
    }

    @Override
    public View onCreateView(View parent, String str, Context context, AttributeSet attributeSet) {
        LayoutInflater.Factory2 factory2 = this.parentFactory;
        View view = factory2.onCreateView(parent, str, context, attributeSet);
        if (view == null) {
            try {
                // With a null prefix, only fully qualified class names resolve. Other names throw,
                // the exception is swallowed, and null is returned so the inflater can try its own
                // handling.
                view = this.inflater.createView(str, null, attributeSet);
            } catch (ClassNotFoundException | InflateException unused) {
            }
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            FontProvider fontProvider = (FontProvider) this.fontProvider.getValue();
            FontStyle fontStyle = fontProvider.getFontStyle();
            Context androidContext = textView.getContext();
            // The attribute is read from the view's XML attributes. The TypedArray is recycled in
            // finally, so it is released even if getBoolean throws.
            TypedArray a = androidContext.obtainStyledAttributes(attributeSet, new int[]{R.attr.isFontExtravagant}, 0, 0);
            boolean isExtravagant;
            try {
                isExtravagant = a.getBoolean(0, false);
            } finally {
                a.recycle();
            }
            // Boldness is taken from the typeface the view already has, and a null typeface counts
            // as not bold.
            boolean z = textView.getTypeface() != null && textView.getTypeface().isBold();
            textView.setTypeface(fontStyle.getTypeface(isExtravagant, z));
            TextScale textScale = fontStyle.getTextScale(isExtravagant, z);
            if (textScale != null) {
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getTextSize's pixel value.
                // For example, 40px with factor 1.5 becomes 60px.
                textView.setTextSize(0, textView.getTextSize() * textScale.factor);
            }
        }
        return view;
    }

    @Override
    public View onCreateView(String str, Context context, AttributeSet attributeSet) {
        // The older Factory overload passes a null parent to the Factory2 path.
        return onCreateView(null, str, context, attributeSet);
    }
}
