/*
 * Fills a dialog builder under the app's own icon with the identifier text of a DeviceIdStore
 * built on the owner's preferences. It adds a button that copies that text and a Reset button that
 * acts on the same store.
 */
package app.launcher;

import android.graphics.drawable.Drawable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CopyDebugInfoAction extends Lambda implements Function1 {
    public final WeatherTaskOwner owner;

    public CopyDebugInfoAction(WeatherTaskOwner weatherTaskOwner) {
        super(1);
        this.owner = weatherTaskOwner;
    }

    @Override
    public Object invoke(Object builder) {
        DialogPresenter.DialogBuilder dialogBuilder = (DialogPresenter.DialogBuilder) builder;
        dialogBuilder.setTitle("UsageId");
        DeviceIdStore usageStoreFactory = new DeviceIdStore(this.owner.getPrefs());
        Drawable iconLoader = this.owner.context.getApplicationInfo().loadIcon(this.owner.context.getPackageManager());
        dialogBuilder.setSmallImage(false, new DrawableImage(iconLoader, null));
        // The text is read once, so the copied text is exactly the text shown in the message.
        String trailer = usageStoreFactory.toString();
        dialogBuilder.setMessage(trailer, false);
        DialogPresenter.DialogBuilder.setPositiveButtonRes$default(dialogBuilder, dralalio.launcher.R.string.button_copy, 0, 0,
                false, new ClipboardAction(trailer, null), 14);
        // Reset receives the same store instance the message was read from.
        dialogBuilder.setNegativeButton("Reset", new ResetAction(usageStoreFactory, null));
        return Unit.INSTANCE;
    }
}
