package dralalio.launcher.util;

import kotlin.jvm.internal.Intrinsics;

public final class HttpException extends ServerConnectionException {
    public final int responseCode;
    /** The HTTP status, the same value as responseCode. */
    public final int statusCode;

    public HttpException(int responseCode, String message) {
        // The message argument is never used; the text is built only from the response code, and
        // the exception is never retryable.
        super(false, null, Intrinsics.stringPlus("Unhandled HTTP response code: ", Integer.valueOf(responseCode)), 2);
        this.responseCode = responseCode;
        this.statusCode = responseCode;
    }
}
