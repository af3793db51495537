/*
 * A single-method contract with no default, so every implementing activity must answer the Back
 * query itself.
 */
package app.launcher;

/**
 * An activity that may take a Back press for itself: when getShouldSkipBackPress() returns true
 * the press was handled (a step back inside the activity) and the activity stays.
 */
public interface BackPressHandler {
    boolean getShouldSkipBackPress();
}
