/*
 * Looks up the pop-up layout's views once, when constructed from the inflated root.
 */
package app.launcher

import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R
import dralalio.launcher.ui.ElasticDragDismissFrameLayout
import dralalio.launcher.ui.MaxLinearLayout

/**
 * The views of an app's pop-up (layout popup_reply_box), made once per home activity: the
 * full-screen [rootView], the box ([replyContainer]) in its drag-to-dismiss frame, the list of
 * rows and the direct-reply field. [bound] while a pop-up controller uses them.
 */
class PopupViews(@JvmField val rootView: ViewGroup) {
    /**
     * Each lookup runs at construction. A missing id makes findViewById return null, and assigning
     * that null to these non-null Kotlin properties throws right there.
     */
    @JvmField val replyContainer: MaxLinearLayout = rootView.findViewById(R.id.reply_container)
    @JvmField val dismissLayout: ElasticDragDismissFrameLayout = rootView.findViewById(R.id.dismiss_layout)
    @JvmField val recyclerView: RecyclerView = rootView.findViewById(R.id.recycler_view)
    @JvmField val replyInput: EditText = rootView.findViewById(R.id.reply_input)
    @JvmField var bound = false
}
