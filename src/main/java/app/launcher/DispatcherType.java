/*
 * Builds a new folder row and hands it to the sink passed in as the lambda's only argument. A
 * stored count of created folders chooses the folder colour and is increased before the row is
 * built, so each new folder takes the next of three colour variants in turn. The row gets the
 * localized default folder name, a serial from settings and the current wall-clock time, and its
 * icon is bound before the row is delivered.
 */
package app.launcher;

import androidx.core.content.ContextCompat;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import android.content.SharedPreferences;

import java.util.List;

public final class DispatcherType extends Lambda implements Function1 {
    public static final DispatcherType INSTANCE = new DispatcherType();

    public DispatcherType() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        AppDao.Sink continuation = (AppDao.Sink) obj;
        ShortcutFactory shortcutFactory = new ShortcutFactory();
        String string = shortcutFactory.getContext().getString(dralalio.launcher.R.string.pop_up_folder_default_name);
        // A missing key reads as 0, so the first folder ever made gets the first colour variant.
        int i = ((SharedPreferences) shortcutFactory.preferences.getValue()).getInt("dralalio.launcher.key.CREATED_FOLDER_COUNT", 0);
        SharedPreferences.Editor editor = ((SharedPreferences) shortcutFactory.preferences.getValue()).edit();
        editor.putInt("dralalio.launcher.key.CREATED_FOLDER_COUNT", i + 1);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // later reads in this process already see the new count.
        editor.apply();
        List list = CollectionsKt.listOf(Integer.valueOf(dralalio.launcher.R.color.folder_color_variant_a), Integer.valueOf(dralalio.launcher.R.color.folder_color_variant_b), Integer.valueOf(dralalio.launcher.R.color.folder_color_variant_c));
        // The index uses the count from before the increment: a stored count of 4 gives 4 % 3 = 1,
        // which selects the second colour variant.
        int component = ContextCompat.getColor(shortcutFactory.getContext(), ((Number) list.get(i % list.size())).intValue());
        long timestamp = shortcutFactory.getSettings().getCurrentSerial();
        StoredShortcutRow folderRow = new StoredShortcutRow(0, "", "", timestamp, "", "", "", string, null, CacheStamper.getComponent(shortcutFactory.getTextFormatter(), string, false, 2), 2, null, component, System.currentTimeMillis(), 3, 0, 0, 0, null, null, 0, 1704192);
        shortcutFactory.bindIcon(folderRow, null);
        // The result is whatever the sink's accept returns.
        return continuation.accept(folderRow);
    }
}
