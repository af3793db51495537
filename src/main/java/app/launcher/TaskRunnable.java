/*
 * Runs one of several small deferred actions chosen by taskId, casting target and argument to the
 * types that case needs. The actions start a list layout animation, hand a widget config to a
 * widget manager, finish a scheduled job, publish a provider value to a lazy holder once, build a
 * shell and give it to a listener, or by default pass a handler target to a handler. A mismatch
 * between id and object types fails with ClassCastException only when run is called.
 */
package app.launcher;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import dralalio.launcher.R;
import dralalio.launcher.widget.WidgetManager;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.firebase.inject.Provider;
import com.topjohnwu.superuser.NoShellException;

import java.util.Objects;
import java.util.concurrent.Executor;

public final class TaskRunnable implements Runnable {
   public final int taskId;
   public final Object target;
   public final Object argument;

   /**
    * taskId fixes how target and argument are cast; any id other than 1 to 5 falls into the
    * default case.
    */
   public TaskRunnable(Object target, Object argument, int taskId) {
      this.taskId = taskId;
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final void run() {
      switch (this.taskId) {
         case 1: {
            RecyclerLayoutController controller = (RecyclerLayoutController)this.target;
            ViewGroup list = (RecyclerView)this.argument;
            // Home mode gets the long per-item delay animation, every other mode the short one.
            int animation = controller.adapterSet.getMode() == LayoutPosition.HOME
                  ? R.anim.layout_animation_fall_down_long_item_delay
                  : R.anim.layout_animation_fall_down_short_item_delay;
            list.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(list.getContext(), animation));
            list.setLayoutAnimationListener(new LayoutAnimationEndListener(controller));
            // scheduleLayoutAnimation arms the animation for the next layout pass, and invalidate
            // then requests a redraw.
            list.scheduleLayoutAnimation();
            list.invalidate();
            return;
         }
         case 2:
            ((WidgetManager)this.target).handleWidget((WidgetConfig)this.argument);
            return;
         case 3: {
            JobService service = (JobInfoSchedulerService)this.target;
            JobParameters parameters = (JobParameters)this.argument;
            // Passing false tells the scheduler the job is done and does not need rescheduling.
            service.jobFinished(parameters, false);
            return;
         }
         case 4: {
            LazyHolder holder = (LazyHolder)this.target;
            Provider value = (Provider)this.argument;
            // The holder must still be UNSET; a second provide for the same holder throws here.
            if (holder.state != LazyHolder.UNSET) {
               throw new IllegalStateException("provide() can be called only once.");
            }

            LazyCallback.Pending pending;
            // The pending callback is taken and the new state stored under the holder's lock, so
            // no other thread sees one without the other; delivery runs after the lock is
            // released.
            synchronized (holder) {
               pending = holder.callback;
               holder.callback = null;
               holder.state = value;
            }
            pending.deliver(value);
            return;
         }
         case 5: {
            Executor executor = (Executor)this.target;
            ResourceHelper.Listener listener = (ResourceHelper.Listener)this.argument;
            ShellResult shell;
            try {
               // The class lock lets only one thread build a shell at a time; the builder is
               // created lazily on first use and reused afterwards.
               synchronized (ShellHolder.class) {
                  ShellHolder.initializing = true;
                  if (ShellHolder.builder == null) {
                     ShellHolder.builder = new ShellBuilder();
                  }
                  ShellBuilder builder = ShellHolder.builder;

                  // Prefer a root shell in the master mount namespace, then plain root, then a normal shell.
                  shell = null;
                  // Flag 1 skips both root attempts, and the mount-master attempt also needs flag
                  // 2; that shell is kept only with status 2, while a plain su shell is kept only
                  // with status 1.
                  if (!builder.hasFlag(1) && builder.hasFlag(2)) {
                     try {
                        shell = builder.build("su", "--mount-master");
                        if (shell.status != 2) {
                           shell = null;
                        }
                     } catch (NoShellException e) {
                        shell = null;
                     }
                  }

                  if (shell == null && !builder.hasFlag(1)) {
                     try {
                        shell = builder.build("su");
                        shell = shell.status == 1 ? shell : null;
                     } catch (NoShellException e) {
                     }
                  }

                  if (shell == null) {
                     // If even sh throws NoShellException, the outer catch returns and the
                     // listener is never called.
                     shell = builder.build("sh");
                  }
                  ShellHolder.initializing = false;
               }
            } catch (NoShellException e) {
               return;
            }

            // A null executor delivers the shell on the current thread; otherwise delivery is
            // posted to the executor.
            if (executor == null) {
               ((ShellListenerAdapter)listener).accept(shell);
            } else {
               executor.execute(new ShellDispatchTask(listener, shell, 1));
            }
            return;
         }
         default: {
            HandlerTarget handlerTarget = (HandlerTarget)this.target;
            ResourceHelper.Handler handler = (ResourceHelper.Handler)this.argument;
            // Fails with NullPointerException before the handler runs if the target is null.
            Objects.requireNonNull(handlerTarget);
            handler.handle(handlerTarget);
            return;
         }
      }
   }
}
