/*
 * Checked error carrying a code and a category; the constructor derives three flags from the code
 * alone.
 */
package dralalio.launcher.util;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import app.launcher.ErrorCategory;

public final class PVException extends Exception {
    public final int errorCode;
    public final ErrorCategory errorCategory;
    public final boolean retryable;
    public final boolean success;
    /**
     * Set for codes that reject the purchase itself (1 unknown to the server, 3 refused, 9 not in
     * the purchase history): the stored purchase is marked as failed verification.
     */
    public final boolean markFailed;

    /**
     * Example: code 4 without a cause gives "Error code 4: No message attached.", and a cause with
     * message "x" gives "Error code 4: x".
     */
    private static String messageOf(int errorCode, Throwable cause) {
        String cause1 = cause == null ? null : cause.getMessage();
        String message = cause1 == null ? null : Intrinsics.stringPlus(": ", cause1);
        if (message == null) {
            message = ": No message attached.";
        }
        return "Error code "+errorCode+message;
    }

    public PVException(int errorCode, ErrorCategory errorCategory, Throwable cause) {
        super(messageOf(errorCode, cause), cause);
        boolean listed;

        this.errorCode = errorCode;
        this.errorCategory = errorCategory;
        // Codes 7, 4, 2, 3, 9 and 10 are retryable. Codes 3 and 9 are also markFailed, so both
        // flags can be true at once, and only code 0 is a success.
        Integer[] intArray = new Integer[6];
        intArray[0] = 7;
        intArray[1] = 4;
        intArray[2] = 2;
        intArray[3] = 3;
        intArray[4] = 9;
        intArray[5] = 10;
        listed = ArraysKt.contains(intArray, errorCode);

        this.retryable = listed;
        this.success = errorCode == 0;
        this.markFailed = errorCode == 1 || errorCode == 3 || errorCode == 9;
    }

}
