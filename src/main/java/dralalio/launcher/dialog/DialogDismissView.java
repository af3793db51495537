/*
 * An invisible view that reports a click only for a tap: a press that lifts without moving past
 * the touch slop calls performClick, while a drag past it cancels the click. It returns true for
 * every touch event, so it keeps the whole gesture.
 */
package dralalio.launcher.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class DialogDismissView extends View {

    public final float touchSlop;

    public float downX;

    public float downY;

    public boolean tracking;

    public DialogDismissView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        final ViewConfiguration $receiver = ViewConfiguration.get(context);
        this.touchSlop = $receiver.getScaledTouchSlop();
        setWillNotDraw(true);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tracking = true;
                break;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    performClick();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Either axis alone past the slop cancels the tap; with a slop of 8, moving 10 in
                // x and 0 in y clears tracking.
                if ((Math.abs(event.getX() - downX) > touchSlop) || (Math.abs(event.getY() - downY) > touchSlop)) {
                    tracking = false;
                }
                break;
        }
        return true;
    }
}
