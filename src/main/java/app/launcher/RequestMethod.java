/*
 * Holds the settings for one service call, its target, relative URL, response adapter, client and
 * request options. All of them are fixed in the constructor, and the class has no behaviour of its
 * own.
 */
package app.launcher;

public final class RequestMethod<ReturnT> implements ServiceMethod<ReturnT> {
    public final RequestOptions options;
    public final String relativeUrl;
    public final ServiceClient retrofit;
    public final ResponseAdapter callAdapter;
    public final RequestTarget target;

    public RequestMethod(RequestTarget target, String relativeUrl, ResponseAdapter callAdapter, ServiceClient retrofit, RequestOptions options) {
        this.callAdapter = callAdapter;
        this.retrofit = retrofit;
        this.relativeUrl = relativeUrl;
        this.target = target;
        this.options = options;
    }
}
