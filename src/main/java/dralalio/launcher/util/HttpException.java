/*
 * Non-retryable connection failure whose message names the unhandled HTTP status; flag 2 drops the
 * cause, which is null here anyway.
 */
package dralalio.launcher.util;

public final class HttpException extends ServerConnectionException {
    public final int responseCode;
    /** The HTTP status, the same value as responseCode. */
    public final int statusCode;

    public HttpException(int responseCode, String message) {
        super(false, null, "Unhandled HTTP response code: " + responseCode, 2);
        this.responseCode = responseCode;
        this.statusCode = responseCode;
    }
}
