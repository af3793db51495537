/*
 * Builds a single-thread executor for a named service, with threads named through a counter
 * starting at 1, and registers a JVM shutdown hook that runs a shutdown task for it, passing a
 * two-second timeout.
 */
package app.launcher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class ExecutorFactory {
   public static ExecutorService createExecutor(String serviceName) {
      AtomicLong index = new AtomicLong(1L);
      ThreadFactory factory = new NamedThreadFactory(serviceName, index);
      // One core and one max thread with an unbounded queue, so tasks run one at a time in order;
      // DiscardPolicy silently drops any task that is rejected, which with an unbounded queue
      // means after shutdown.
      ExecutorService executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), factory, new ThreadPoolExecutor.DiscardPolicy());
      // The wrapper hides the ThreadPoolExecutor setters, so callers cannot resize the pool or
      // change its policy.
      ExecutorService wrapped = Executors.unconfigurableExecutorService(executor);
      Runtime runtime = Runtime.getRuntime();
      Thread task = new Thread(new ShutdownHookTask(serviceName, wrapped, 2L, TimeUnit.SECONDS), StringBuilderUtil.concat("Crashlytics Shutdown Hook for ", serviceName));
      runtime.addShutdownHook(task);
      return wrapped;
   }
}
