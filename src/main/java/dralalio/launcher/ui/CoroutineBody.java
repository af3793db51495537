/*
 * Closes a SheetDialogController as a three-argument Kotlin suspend lambda and returns Unit.
 * invoke stores the first argument in a new instance and closes it at once, without suspending.
 * invokeSuspend rethrows a failed result and then closes the stored controller.
 */
package dralalio.launcher.ui;

import kotlin.coroutines.Continuation;
import app.launcher.SheetDialogController;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function3;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;

public final class CoroutineBody extends SuspendLambda implements Function3<Object, Object, Object, Object> {
   public Object scope;

   public CoroutineBody(Continuation<? super CoroutineBody> continuation) {
      super(3, (Continuation) continuation);
   }

   @Override
   public Object invoke(Object scope, Object view, Object continuation) {
      CoroutineBody coroutineBody = new CoroutineBody((Continuation) continuation);
      // The cast throws ClassCastException unless the first argument is a SheetDialogController.
      coroutineBody.scope = (SheetDialogController) scope;
      Unit unit = Unit.INSTANCE;
      ResultKt.throwOnFailure(unit);
      ((SheetDialogController) coroutineBody.scope).close();
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      ((SheetDialogController) this.scope).close();
      return Unit.INSTANCE;
   }
}
