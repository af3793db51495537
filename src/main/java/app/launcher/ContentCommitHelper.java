/*
 * Turns committed input content into a ContentInfoCompat and passes it to the target view's
 * receive-content pipeline. It returns true only when the view consumes all of it. On API 25 and
 * above, when flag bit 1 is set, read permission is requested first and the platform
 * InputContentInfo is placed in the extras.
 */
package app.launcher;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputContentInfo;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

public class ContentCommitHelper implements OnReceiveContentListener {
    public final View targetView;

    public ContentCommitHelper(View view) {
        targetView = view;
    }

    public boolean onCommitContent(ContentPayload payload, int flags, Bundle opts) {
        if (Build.VERSION.SDK_INT >= 25) {
            // If requesting permission throws, the commit is reported as not handled and nothing
            // reaches the view.
            if ((flags & 1) != 0) {
                try {
                    payload.info.requestPermission();
                } catch (Exception e) {
                    return false;
                }
                InputContentInfo inputContentInfo = (InputContentInfo) payload.info.getInputContentInfo();
                if (opts == null) {
                    opts = new Bundle();
                } else {
                    // The copy leaves the caller's bundle unchanged when the INPUT_CONTENT_INFO
                    // entry is added.
                    opts = new Bundle(opts);
                }
                opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
            }
        }
        ClipData clip = new ClipData(payload.info.getClipDescription(), new ClipData.Item(payload.info.getContentUri()));
        ContentInfoCompat.Builder builder = Build.VERSION.SDK_INT >= 31 ? new ContentInfoCompat.BuilderApi31(clip, 2) : new ContentInfoCompat.BuilderCompat(clip, 2);
        builder.setLinkUri(payload.info.getLinkUri());
        builder.setExtras(opts);
        ContentInfoCompat build = builder.build();
        // performReceiveContent returns whatever part the view did not consume, so null means
        // everything was taken.
        if (ViewCompat.performReceiveContent(targetView, build) == null) {
            return true;
        }
        return false;
    }
}
