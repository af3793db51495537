/*
 * Base for sinks that queue push requests, map tags to app keys and report progress and errors;
 * submitData is the only concrete path, building a request and passing it to enqueue.
 */
package app.launcher;

import java.util.List;

public abstract class ActionSink {

    public abstract void enqueue(PushRequest request);

    public abstract List<AppKey> resolveKeys(List<String> tags);

    public abstract void reportProgress(int max, int progress, String tag);

    public abstract void reportError(int errorCode, String msg);

    public abstract List<PushRequest.Entry> getItems();

    public final void submitData(AppKey appKey, String category, String tag, byte[] payload, int priority, String senderId) {
        PushRequest request;
        // Type 1 and both -1 values are fixed for every submission, and priority is stored in ttl.
        request = new PushRequest(appKey, 1, category, tag, senderId, -1, -1);
        request.payload = payload;
        request.ttl = priority;
        enqueue(request);
    }
}
