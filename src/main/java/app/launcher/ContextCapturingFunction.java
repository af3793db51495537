package app.launcher;

import android.content.Context;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Two-argument lambda that ignores its arguments and returns the captured [Context].
 */
public final class ContextCapturingFunction extends Lambda implements Function2 {

   public final Context context;

   public ContextCapturingFunction(final Context context) {
      // The arity given to the base must match invoke's two parameters.
      super(2);
      this.context = context;
   }

   @Override
   public Object invoke(final Object host, final Object parameters) {
      return context;
   }
}
