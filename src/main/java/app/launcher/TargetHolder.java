/*
 * Holds one mutable ListItem target through a getter and setter.
 */
package app.launcher;

public interface TargetHolder {
    ListItem getTarget();

    void setTarget(ListItem target);
}
