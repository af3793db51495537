/*
 * Declares accessors only, with no default logic, so each implementer keeps the flag itself.
 */
package app.launcher;

/** A row of several notifications that shares the expanded state of the row it stands under. */
public interface ExpandableRow {
    ListItemRow getParentAdapter();

    int getExpandedFlag();

    void setExpandedFlag(int expandedFlag);
}
