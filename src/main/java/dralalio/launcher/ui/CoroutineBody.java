package dralalio.launcher.ui;

import common.Continuation;
import common.CoroutineScope2;
import common.ResultKt;
import common.SuspendFunction3;
import common.SuspendLambda;
import common.Unit;

/**
 * Three-argument suspend body that refreshes the given scope and completes at once.
 */
public final class CoroutineBody extends SuspendLambda implements SuspendFunction3 {
   public Object scope;

   public CoroutineBody(Continuation<? super CoroutineBody> continuation) {
      super(3, continuation);
   }

   @Override
   public Object invoke(Object scope, Object view, Object continuation) {
      // A fresh instance per call keeps the scope out of shared state.
      CoroutineBody coroutineBody = new CoroutineBody((Continuation) continuation);
      coroutineBody.scope = (CoroutineScope2) scope;
      Unit unit = Unit.INSTANCE;
      ResultKt.throwOnFailure(unit);
      ((CoroutineScope2) coroutineBody.scope).refresh();
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Rethrows if the resumed result carries a failure, before any refresh runs.
      ResultKt.throwOnFailure(result);
      ((CoroutineScope2) this.scope).refresh();
      return Unit.INSTANCE;
   }
}
