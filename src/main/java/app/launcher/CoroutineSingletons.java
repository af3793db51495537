/*
 * Declares three constants: COROUTINE_SUSPENDED, UNDECIDED and RESUMED.
 */
package app.launcher;

public enum CoroutineSingletons {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED
}
