/*
 * Keeps the current ColorScheme as observable LiveData, starting from the constructor's scheme.
 * getCurrent reads getValue, whose override only narrows the nullability annotation.
 */
package app.launcher;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

/** The current wallpaper color scheme, observable; never empty. */
public final class ColorSchemeState extends MutableLiveData<ColorScheme> {
    public ColorSchemeState(ColorScheme initial) {
        super(initial);
    }

    public ColorScheme getCurrent() {
        return getValue();
    }

    @NonNull
    @Override
    public ColorScheme getValue() {
        return super.getValue();
    }
}
