/*
 * Yields one fixed value of type A whatever frame or progress is requested. The superclass gets an
 * empty list, and each value request passes the stored value as both endpoints, together with the
 * current progress, to the callback in field vbXSw0SEbra70AvT8kK.
 */
package b;

import java.util.Collections;

public class MObWuXSyt0DcGelxI<K, A> extends raWXEty86BG2KGjEw<K, A> {

    public final A V5pnh231JziRAH3QzQLji1G0Db7;

    public MObWuXSyt0DcGelxI(jGrDKaMqPWWsAO callback, A value) {
        super(Collections.emptyList());
        this.ZyjrVSA9vaKRU9DC1Jr(callback);
        this.V5pnh231JziRAH3QzQLji1G0Db7 = value;
    }

    @Override
    public void V5pnh231JziRAH3QzQLji1G0Db7(float progress) {
        this.aKx4YyhsFI = progress;
    }

    @Override
    public float YQ56KqvXSpiiXbbiVpE() {
        // Always reports 1.0f.
        return 1.0f;
    }

    @Override
    public void uxC8ejmzoY() {
        // Delegates to the superclass only when a callback is set; otherwise the call does
        // nothing.
        if (this.vbXSw0SEbra70AvT8kK != null) {
            super.uxC8ejmzoY();
        }
    }

    @Override
    public A vbXSw0SEbra70AvT8kK() {
        jGrDKaMqPWWsAO callback = this.vbXSw0SEbra70AvT8kK;
        A value = this.V5pnh231JziRAH3QzQLji1G0Db7;
        float progress = this.aKx4YyhsFI;
        // The same value is passed as both start and end, and progress is passed three times, so
        // the result depends only on what the callback returns for that value.
        return (A) callback.uxC8ejmzoY(0.0f, 0.0f, value, value, progress, progress, progress);
    }

    @Override
    public A vmEczVguy77NhTpH(HbH0TswhDn<K> frame, float frameProgress) {
        // Ignores frame and frameProgress.
        return this.vbXSw0SEbra70AvT8kK();
    }
}
