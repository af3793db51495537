package app.launcher;

import java.util.concurrent.CancellationException;

/** A cancellable pending task (a scheduled update). */
public interface rms9n74Z9v {
    /** Cancels the task; a null cause cancels without one. */
    void vmEczVguy77NhTpH(CancellationException cause);
}
