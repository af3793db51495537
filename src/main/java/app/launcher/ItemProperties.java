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

    // What a posted notification reports about its app and channel.
    ChangeItem getChannel(ChangeListener listener);

    CharSequence getName();

    int getImportance();

    int getUid();

    String getChannelId();

    String getPackageName();

    boolean isGroupChild();

    boolean isClearable();

    long getPostTime();
}
