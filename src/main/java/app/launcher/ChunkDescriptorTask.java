/*
 * Asks a remote service, through a session controller, for a file descriptor of one module chunk
 * and routes the outcome to a callback. The request is built from the stored session id, package,
 * module name and version; results arrive through a SessionCallbackAdapter, while a
 * RemoteException is logged and reported to the same callback as a failure.
 */
package app.launcher;

import android.os.RemoteException;

public final class ChunkDescriptorTask extends BaseTask {
    public final SessionController session;
    public final int sessionId;
    public final String packageName;
    public final String moduleName;
    public final int moduleVersion;
    public final ChunkCallback callback;

    public ChunkDescriptorTask(SessionController session,
            ChunkCallback callback,
            int sessionId,
            String packageName,
            String moduleName, int moduleVersion,
            ChunkCallback callback2) {
        // The first callback goes to the base task; the last one is kept here and gets the result
        // or error.
        super(callback);
        this.session = session;
        this.sessionId = sessionId;
        this.packageName = packageName;
        this.moduleName = moduleName;
        this.moduleVersion = moduleVersion;
        this.callback = callback2;
    }

    @Override
    public final void getChunkFileDescriptor2() {
        try {
            ChunkCallback callback = this.callback;
            SessionController controller = this.session;
            controller.connection.service.getChunkFileDescriptor(controller.token, SessionController.requireJsonEncoder(
                            this.sessionId, this.packageName, this.moduleName, this.moduleVersion),
                    SessionController.asReviewService(), new SessionCallbackAdapter(controller, callback));
        } catch (RemoteException e) {
            SessionController.readColor.error(6, "getChunkFileDescriptor(%s, %s, %d, session=%d)",
                    new Object[]{this.packageName, this.moduleName, this.moduleVersion,
                            this.sessionId
                    });
            ChunkCallback callback2 = this.callback;
            // Only RemoteException is caught; wrapping it in a RuntimeException lets the callback
            // receive the failure without a checked exception.
            callback2.createEmptyHolder(new RuntimeException(e));
        }
    }
}
