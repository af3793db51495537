// Stand-in for the app's custom icon service, an outside host that collects which icon each user
// picked for which app (the launcher uploads them from CustomIconUploadWorker). It keeps what it
// receives in memory, where a test can read it.
package dralalio.launcher.backend;

import java.util.ArrayList;
import java.util.List;

public final class CustomIconService {
    /** One upload: the app item's key, the pack its icon comes from and the stored version. */
    public static final class Upload {
        public final int itemId;
        public final int itemType;
        public final String iconPack;
        public final int version;

        public Upload(int itemId, int itemType, String iconPack, int version) {
            this.itemId = itemId;
            this.itemType = itemType;
            this.iconPack = iconPack;
            this.version = version;
        }
    }

    private static final List<Upload> received = new ArrayList<>();

    private CustomIconService() {
    }

    public static synchronized void upload(Upload upload) {
        received.add(upload);
    }

    public static synchronized List<Upload> received() {
        return new ArrayList<>(received);
    }

    public static synchronized void clear() {
        received.clear();
    }
}
