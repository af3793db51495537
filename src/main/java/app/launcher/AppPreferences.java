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
    FeedFetchJob getFrameAt(LauncherItem item);

    Feed seekTo(LauncherItem item, boolean mandatory);
    void reset();
    void addRange(FeedRange range);
    Feed getFirstFrame();
    FeedPages getState();
    Feed getLastFrame();
    Feed getPreviousFrame();
    void setRange(FeedRange range);

    void addListener(FeedListener listener);
    boolean isFrameValid(LauncherItem item);
    Feed getStartFrame();
    void removeListener(FeedListener listener);
    Feed getEndFrame();
    Feed getLatestFrame();
    Collection<Feed> getFrames();
    void stop();
    void play();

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

        public static Feed seekTo(AppPreferences preferences, LauncherItem item, boolean mandatory, int flag, Object ignored) {
            // The default here is false, the opposite of getFrame, so the same flag bit picks
            // different values in the two helpers.
            if ((flag & 2) != 0) {
                mandatory = false;
            }
            return preferences.seekTo(item, mandatory);
        }
    }
}
