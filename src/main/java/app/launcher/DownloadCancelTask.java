/*
 * Background task that asks the manager's registry to cancel one request, marks it cancelled in
 * the notifier on success, and drops it from the active set.
 */
package app.launcher;

import java.io.IOException;

public final class DownloadCancelTask extends BackgroundTask {
   public final DownloadManager manager;
   public final int requestId;
   public final ByteBufferHolder request;
   public final int mode;
   public final boolean force;

   @Override
   public long execute() {
      try {
         // Keeps the IOException handler legal for callees that do not declare it.
         if (false) {
            throw (IOException) null;
         }
         boolean cancelled = this.manager.registry.tryCancel(this.requestId, this.request, this.mode, this.force);
         if (cancelled) {
            this.manager.notifier.setStatus(this.requestId, RequestStatus.CANCEL);
         }

         // A forced cancel drops the request even when tryCancel fails; the removal locks the
         // manager so it does not race other changes to activeRequests.
         if (cancelled || this.force) {
            synchronized(this.manager) {
               this.manager.activeRequests.remove(this.requestId);
            }
         }
      } catch (IOException e) {
      }
      // Every path returns -1, including a caught IOException.
      return -1L;
   }

   public DownloadCancelTask(String outerName, boolean outerPersistent, String name, boolean persistent, DownloadManager manager, int requestId, ByteBufferHolder request, int mode, boolean force) {
      super(name, persistent);
      this.manager = manager;
      this.requestId = requestId;
      this.request = request;
      this.mode = mode;
      this.force = force;
   }
}
