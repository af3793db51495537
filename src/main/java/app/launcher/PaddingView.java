package app.launcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registry of the list pages that are attached (SwipeableListItem joins on attach and leaves on
 * dismiss); they hear when the padding view of the list comes and goes.
 */
public final class PaddingView {

    public interface PaddingListener {
        void onAttached(PaddingView paddingView);

        void onDetached(PaddingView paddingView);
    }

    public final List<PaddingListener> listeners = new CopyOnWriteArrayList<>();
}
