/*
 * Declares only reset and getCode; implementers decide what resetting changes.
 */
package app.launcher;

/**
 * Gives a code and can be reset (IdHolder implements it).
 */
public interface IdProvider {
    void reset();

    int getCode();
}
