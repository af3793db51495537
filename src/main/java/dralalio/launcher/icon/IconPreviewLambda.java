/*
 * Fills the apply dialog's preview view: the label is set at once, and a coroutine launched on the
 * activity loads the app's icon into the image view afterwards.
 */
package dralalio.launcher.icon;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import dralalio.launcher.R;

import kotlinx.coroutines.BuildersKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

public final class IconPreviewLambda extends Lambda implements Function2 {

    public final CharSequence label;

    public final ApplyIconPackActivity activity;

    public final ApplicationInfo appInfo;

    public IconPreviewLambda(CharSequence label, ApplyIconPackActivity activity, ApplicationInfo appInfo) {
        super(2);
        this.label = label;
        this.activity = activity;
        this.appInfo = appInfo;
    }

    @Override
    public Object invoke(Object scope, Object content) {
        // The second argument is the inflated dialog content, which must contain both ids below.
        final View view = (View) content;
        final AppCompatImageView iconImageView = (AppCompatImageView) view.findViewById(R.id.icon_image_view);
        final TextView contentTextView = (TextView) view.findViewById(R.id.content_text_view);

        contentTextView.setText(this.label);

        // The activity serves as the coroutine scope, so the icon load is cancelled along with
        // that scope; the default start schedules it right away.
        BuildersKt.launch(this.activity, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AppIconLoader(
                iconImageView
                , this.appInfo
                , this.activity
                , null));

        return Unit.INSTANCE;
    }
}
