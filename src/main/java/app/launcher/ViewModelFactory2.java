/*
 * Creates ViewModels, giving AndroidViewModel subclasses the stored Application through their
 * constructor and leaving all other classes to NewInstanceFactory's no-argument creation.
 */
package app.launcher;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import java.lang.reflect.InvocationTargetException;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;
import kotlin.jvm.internal.Intrinsics;

public class ViewModelFactory2 extends ViewModelProvider.NewInstanceFactory {
    public static ViewModelFactory2 instance;
    public final Application application;

    public ViewModelFactory2(Application application) {
        this.application = application;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> cls) {
        // isAssignableFrom is true for AndroidViewModel itself and any subclass; getConstructor
        // finds only a public constructor taking exactly one Application.
        if (AndroidViewModel.class.isAssignableFrom(cls)) {
            try {
                return (T) cls.getConstructor(Application.class).newInstance(application);
            } catch (NoSuchMethodException e) {
                // Each reflection failure is rethrown with the same message naming the class, such
                // as "Cannot create an instance of class app.launcher.X", and the original
                // exception kept as the cause.
                throw new RuntimeException(Intrinsics.stringPlus("Cannot create an instance of ", cls), e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(Intrinsics.stringPlus("Cannot create an instance of ", cls), e);
            } catch (InstantiationException e) {
                throw new RuntimeException(Intrinsics.stringPlus("Cannot create an instance of ", cls), e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(Intrinsics.stringPlus("Cannot create an instance of ", cls), e);
            }
        } else {
            return super.create(cls);
        }
    }
}
