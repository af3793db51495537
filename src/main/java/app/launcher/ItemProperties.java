package app.launcher;

/**
 * Read-only view of an item's display state, plus a factory for its view holder.
 */
public interface ItemProperties {
    String getLabel();

    boolean isRemovable();

    String getSubtitle();

    Integer getBadgeCount();

    int getRank();

    boolean isExpanded();

    boolean isClickable();

    boolean isSelectable();

    ChangeItem createViewHolder(IconChangeCallbacks tileChangeCallbacks);

    boolean isVisible();

    String getTag2();

    CharSequence getDescription();
}
