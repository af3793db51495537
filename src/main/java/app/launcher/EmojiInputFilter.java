/*
 * Runs text typed or set into a TextView through EmojiCompat so that emoji are turned into compat
 * spans. Once EmojiCompat has loaded, filter processes just the inserted range. While it is still
 * loading, or in its default state, filter registers an EmojiUpdateCallback instead. That callback
 * later reprocesses the whole view text, but only if this filter is still installed and the view
 * is attached. filter and the callback share the lazily created watcher.
 */
package app.launcher;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class EmojiInputFilter implements InputFilter {

    public final TextView textView;

    /**
     * Created on the first filter call that needs it and then reused, so repeated calls while
     * loading register the same callback object.
     */
    public EmojiCompat.InitCallback watcher;

    public EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    public static class EmojiUpdateCallback extends EmojiCompat.InitCallback {

        /**
         * Weak references keep a pending EmojiCompat callback from holding the view or the filter
         * alive.
         */
        public final Reference<TextView> viewRef;

        public final Reference<EmojiInputFilter> filterRef;

        public EmojiUpdateCallback(TextView view, EmojiInputFilter inputFilter) {
            this.viewRef = new WeakReference<>(view);
            this.filterRef = new WeakReference<>(inputFilter);
        }

        @Override
        public void onInitialized() {
            TextView view = this.viewRef.get();
            EmojiInputFilter inputFilter = this.filterRef.get();
            boolean hasFilter = false;
            // The text is reprocessed only while this exact filter instance is still in the view's
            // filters, compared by identity; a removed filter or a cleared reference ends the
            // callback.
            if (inputFilter != null && view != null) {
                InputFilter[] filters = view.getFilters();
                if (filters != null) {
                    int i = 0;
                    while (true) {
                        if (i >= filters.length) {
                            break;
                        }
                        if (filters[i] == inputFilter) {
                            hasFilter = true;
                            break;
                        }
                        i++;
                    }
                }
            }
            if (!hasFilter) {
                return;
            }
            // Selection offsets are read from the processed text before setText and applied back
            // afterwards. A lone start or end becomes a cursor, and a negative offset means no
            // selection.
            if (view.isAttachedToWindow()) {
                CharSequence text = EmojiCompat.get().process(view.getText());
                int sel = Selection.getSelectionStart(text);
                int end = Selection.getSelectionEnd(text);
                view.setText(text);
                if (text instanceof Spannable) {
                    Spannable spannable = (Spannable) text;
                    if (sel >= 0 && end >= 0) {
                        Selection.setSelection(spannable, sel, end);
                    } else if (sel >= 0) {
                        Selection.setSelection(spannable, sel);
                    } else if (end >= 0) {
                        Selection.setSelection(spannable, end);
                    }
                }
            }
        }
    }

    @Override
    public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int sourceStart, int sourceEnd) {
        if (this.textView.isInEditMode()) {
            return charSequence;
        }
        // EmojiCompat load states: 1 (succeeded) processes the source, 0 (loading) and 3 (default)
        // fall through to register the callback, and any other state, such as 2 (failed), returns
        // the source untouched.
        int state = EmojiCompat.get().getLoadState();
        if (state != 0) {
            if (state != 1) {
                if (state != 3) {
                    return charSequence;
                }
            } else {
                // Processing is skipped when the source is the view's own current text going into
                // an empty destination at range 0..0.
                boolean shouldProcess = (sourceEnd == 0 && sourceStart == 0 && spanned.length() == 0 && charSequence == this.textView.getText()) ? false : true;
                if (shouldProcess && charSequence != null) {
                    // Only the start..end slice is processed; the source is passed as it is when
                    // that range already covers all of it.
                    CharSequence charSequenceSubSequence = (start == 0 && end == charSequence.length()) ? charSequence : charSequence.subSequence(start, end);
                    EmojiCompat emojiCompat = EmojiCompat.get();
                    CharSequence processed = emojiCompat.process(charSequenceSubSequence, 0, charSequenceSubSequence.length(), Integer.MAX_VALUE, 0);
                    return processed;
                }

                return charSequence;
            }
        }

        EmojiCompat emojiCompat2 = EmojiCompat.get();

        if (this.watcher == null) {
            this.watcher = new EmojiUpdateCallback(this.textView, this);
        }
        // The source goes back unprocessed here, so its emoji appear only when the callback
        // reprocesses the whole text after loading.
        emojiCompat2.registerInitCallback(this.watcher);
        return charSequence;
    }
}
