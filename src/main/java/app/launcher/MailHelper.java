/*
 * Builds a mail compose intent with subject and body and starts it, falling back to a toast when
 * no app can take it.
 */
package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import dralalio.launcher.R;

/** Opens the user's mail app with a new message (subject and text filled in). */
public final class MailHelper {
    /**
     * Single shared instance; the private constructor stops others from being made.
     */
    public static final MailHelper INSTANCE = new MailHelper();

    private MailHelper() {
    }

    public void sendMail(Context context, String subject, String text, View sourceView) {
        // ACTION_SENDTO with a bare mailto: URI matches mail apps only and leaves the recipient
        // empty.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text);
        IntentHelper.prepare(intent, false, 1, sourceView);
        try {
            // The launch uses the app's animation options; a missing handler is caught below.
            context.startActivity(intent, Animations.INSTANCE.makeOptions(context));
        } catch (ActivityNotFoundException e) {
            // A toast reports that no mail app is available instead of letting
            // ActivityNotFoundException escape.
            Toasts.show(context, R.string.error_app_not_available, context, 0);
        }
    }
}
