/*
 * Callback handed to the pop-up explanation from the Features screen; it holds that screen so it
 * can reach its repository and launcher. For any position other than ALL, or when the repository
 * state says pro, it launches FolderDestinationCoroutine on the launcher's scope. ALL without pro
 * shows the pro-feature dialogs instead.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

public final class PermissionResultHandler extends Lambda implements Function1 {
    public final FeaturesPreferenceScreen featuresScreen;
    public PermissionResultHandler(FeaturesPreferenceScreen featuresPreferenceScreen) {
        super(1);
        this.featuresScreen = featuresPreferenceScreen;
    }

    @Override // app.launcher.Callback
    public Object invoke(Object obj) {
        LayoutPosition layoutPosition = (LayoutPosition) obj;
        if (layoutPosition != LayoutPosition.ALL || this.featuresScreen.repository.getState().isPro) {
            FeaturesPreferenceScreen featuresPreferenceScreen = this.featuresScreen;
            // launch returns at once, and the coroutine does its work afterwards.
            BuildersKt.launch(featuresPreferenceScreen.launcher, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FolderDestinationCoroutine(featuresPreferenceScreen, layoutPosition, null));
        } else {
            new ProFeatureDialogs().show();
        }
        return Unit.INSTANCE;
    }
}
