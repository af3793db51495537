/*
 * Creates a ViewModel of the requested class and returns it typed as that class.
 */
package app.launcher;

import androidx.lifecycle.ViewModel;

public interface ViewModelFactory {
    public <T extends ViewModel> T create(Class<T> clazz);
}
