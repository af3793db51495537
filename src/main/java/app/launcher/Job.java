/*
 * Contract for a pending result tied to a Continuation: it reports cancellation and success, takes
 * an error or a disposable handle, and handles preparation and step results.
 */
package app.launcher;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.DisposableHandle;

public interface Job<R> {
   Continuation<R> getTask();

   Object handleResult(LinkedNode.Preparation preparation);

   boolean isCancelled();

   boolean isSuccessful();

   Object onError(AtomicStep step);

   void setException(Throwable error);

   void setDisposable(DisposableHandle handle);
}
