package app.launcher;

import java.util.Collection;
import java.util.List;

public interface AppPreferences {
    Feed getFrame(int index, boolean canvas);
    ItemTypes getTimeline();
    FeedPages getStatus();

    void seekToTime(long timestamp);
    Feed getCurrentFrame();
    List<FeedEntryEntity> getItemsInRange(long start, long end);
    FeedFetchJob getOrigin();
    Feed getNextFrame();
    FeedFetchJob getFrameAt(ListItem item);

    Feed seekTo(ListItem item, boolean mandatory);
    void reset();
    void addRange(FeedRange range);
    Feed getFirstFrame();
    FeedPages getState();
    Feed getLastFrame();
    Feed getPreviousFrame();
    void setRange(FeedRange range);

    void addListener(FeedListener listener);
    boolean isFrameValid(ListItem item);
    Feed getStartFrame();
    void removeListener(FeedListener listener);
    Feed getEndFrame();
    Feed getLatestFrame();
    Collection<Feed> getFrames();
    void stop();
    void play();

    /** The static feed of the kind (1 media, 2 imported, 4 favorites, 5 home widget, 6 most used, ...). */
    Feed getFeed(int kind);

    /** The user's lists by name. */
    PreferencesSnapshot prefs();

    /** The user's lists as they are now, under the name the app filter reads them by. */
    default PreferencesSnapshot getSettings() {
        return prefs();
    }

    /** The most used apps. */
    Feed mostUsed();

    /** The home widget. */
    FeedFetchJob widget();

    /** The widget place of the pop-up of an item (an app, a pop-up folder); see WidgetManager.placeOf. */
    default FeedFetchJob createFeedJob(ListItem item) {
        dralalio.launcher.widget.WidgetManager widgets = org.koin.java.KoinJavaComponent.get(dralalio.launcher.widget.WidgetManager.class);
        return widgets.placeOf(item);
    }

    /** The installed apps. */
    AppRepository appStore();

    /** The page follows the changes of the feeds it names. */
    void bindItem(SwipeableBase page);

    /** The page no longer follows feed changes. */
    void remove(SwipeableBase page);

    /** The same as bindItem, under the name some listeners use. */
    default void register(SwipeableBase page) {
        bindItem(page);
    }

    /** The feed of the kind, made when it is new. */
    default Feed createFeed(int kind) {
        return getFeed(kind);
    }

    /** The feed the usage ranking works on: the most used apps. */
    default Feed getFeed() {
        return mostUsed();
    }

    /** The most used apps, under the name the carousel loads them by. */
    default Feed load() {
        return mostUsed();
    }

    /** The apps pinned on the home screen: the favorites. */
    default Feed getPinnedFeed() {
        return getFeed(PreferencesSnapshot.KIND_FAVORITES);
    }

    /** The apps kept out of the suggestions. */
    default Feed getHiddenFeed() {
        return getFeed(PreferencesSnapshot.KIND_MOST_USED_BLACKLIST);
    }

    /** Kind of the feed of apps whose notifications go into the notification summary. */
    int KIND_NOTIFICATION_BATCH = 12;

    /** The apps chosen for the notification summary. */
    default Feed batchFeed() {
        return getFeed(KIND_NOTIFICATION_BATCH);
    }

    // Default-argument helpers: bit 2 of the flag mask selects the default for the boolean argument.
    final class Defaults {
        /**
         * When bit 2 of flag is set, the caller's mandatory value is discarded and true is used;
         * the last argument is never read.
         */
        public static Feed getFrame(AppPreferences preferences, int index, boolean mandatory, int flag, Object ignored){
            if ((flag & 2) != 0) {
                mandatory = true;
            }
            return preferences.getFrame(index, mandatory);
        }

        public static Feed seekTo(AppPreferences preferences, ListItem item, boolean mandatory, int flag, Object ignored) {
            // The default here is false, the opposite of getFrame, so the same flag bit picks
            // different values in the two helpers.
            if ((flag & 2) != 0) {
                mandatory = false;
            }
            return preferences.seekTo(item, mandatory);
        }
    }
}
