/*
 * Factory contract that lists the factory classes it depends on and builds its component from a
 * Context.
 */
package app.launcher;

import android.content.Context;

import java.util.List;

import org.koin.core.error.KoinAppAlreadyStartedException;

public interface ContextFactory2<T> {
    List<Class<? extends ContextFactory2<?>>> dependencies();

    T getComponent(Context ComponentCallbacks) throws KoinAppAlreadyStartedException;
}
