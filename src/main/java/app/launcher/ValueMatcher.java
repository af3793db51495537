package app.launcher;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Abstract pair of operations on a value: a match test and an array of Unit continuations for it.
 */
public abstract class ValueMatcher<F> {

    public abstract boolean matches(F flow);

    public abstract Continuation<Unit>[] getKeyframes(F flow);
}
