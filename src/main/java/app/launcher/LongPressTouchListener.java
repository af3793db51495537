/*
 * Touch listener whose behaviour is chosen by kind. Kind 0 treats target as a ViewComponent and
 * turns a short press (an up within the long-press timeout of the down) into an absolute screen
 * position, which it posts to the controller's LiveState. Any other kind forwards the event to a
 * GestureDetector target. Both branches return false, so the event is not consumed and the view
 * still handles it.
 */
package app.launcher;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import dralalio.launcher.ui.HomeActivity;

public final class LongPressTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public LongPressTouchListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                ViewComponent windowHolder = (ViewComponent) target;
                int action = event.getAction();
                // Action 0 is ACTION_DOWN and 1 is ACTION_UP; the down stores its time in the
                // holder and the up is measured against that time.
                if (action != 0) {
                    // For example, with a 500 ms timeout, a down at t=1000 and an up at t=1300
                    // give 300 < 500, so the tap is reported; an up at t=1600 is ignored, as are
                    // other actions such as MOVE.
                    if (action == 1 && System.currentTimeMillis() - windowHolder.timestamp < ((long) ViewConfiguration.getLongPressTimeout())) {
                        int[] iArr = new int[2];
                        int i = 0;
                        while (i < 2) {
                            iArr[i] = 0;
                            i++;
                        }
                        // This gives the view's top-left corner on screen, and adding the event's
                        // view-relative x and y makes absolute coordinates: a view at (100,200)
                        // with a touch at (15,30) gives (115,230).
                        view.getLocationOnScreen(iArr);
                        Point touchPos = new Point(iArr[0], iArr[1]);
                        int pointerId = event.getActionIndex();
                        touchPos.x += (int) event.getX(pointerId);
                        touchPos.y = (int) event.getY(pointerId) + touchPos.y;
                        HomeActivityController controller = windowHolder.view;
                        WindowTokenFunction notify = new WindowTokenFunction(windowHolder, touchPos);
                        LiveState liveState = controller.liveState;
                        liveState.pending.set(true);
                        liveState.setValue(notify);
                    }
                } else {
                    windowHolder.timestamp = System.currentTimeMillis();
                }
                return false;
            default:
                GestureDetector overlay = (GestureDetector) target;
                HomeActivity.Companion companion = HomeActivity.Companion;
                overlay.onTouchEvent(event);
                return false;
        }
    }
}
