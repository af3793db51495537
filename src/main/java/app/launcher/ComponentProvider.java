/*
 * Declares a single way to obtain a Koin scope from an implementing object.
 */
package app.launcher;

import org.koin.core.scope.Scope;

public interface ComponentProvider {
    Scope getComponent();
}
