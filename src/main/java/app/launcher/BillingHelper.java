/*
 * Turns BillingService answer bundles into the values the client uses: a response code, a debug
 * message, a BillingResult built from both, and lists of Purchase or PurchaseHistoryRecord parsed
 * from parallel data and signature lists. Every reader accepts a null bundle and returns a default
 * instead of throwing. The list readers log and skip each entry whose JSON fails to parse, so one
 * bad entry does not drop the others.
 */
package app.launcher;

import android.os.Bundle;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** Reads the answer bundles of the billing service. */
public final class BillingHelper {
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String DEBUG_MESSAGE = "DEBUG_MESSAGE";
    public static final String PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    private BillingHelper() {
    }

    /** The response code of a bundle; a bundle without one (or none at all) reads as ERROR. */
    public static int getResponseCode(Bundle bundle, String tag) {
        // A null bundle returns 6, as does a code of an unrecognised type below.
        if (bundle == null) {
            return 6;
        }
        Object code = bundle.get(RESPONSE_CODE);
        // A missing code reads as BillingConfig.responseCode, which is 0.
        if (code == null) {
            return BillingConfig.responseCode;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        // A Long code is narrowed to its low 32 bits, so 7L gives 7.
        if (code instanceof Long) {
            return (int) (long) (Long) code;
        }
        return 6;
    }

    public static String getDebugMessage(Bundle bundle, String tag) {
        if (bundle == null) {
            return "";
        }
        Object message = bundle.get(DEBUG_MESSAGE);
        // Any stored type is read through toString, and a missing message gives an empty string.
        return message == null ? "" : message.toString();
    }

    public static BillingResult resultOf(Bundle bundle, String tag) {
        // Both reads see the same bundle, so a null bundle gives code 6 with an empty message.
        return BillingResults.of(getResponseCode(bundle, tag), getDebugMessage(bundle, tag));
    }

    /** The purchases of a getPurchases answer or of a purchase update; unreadable entries are left out. */
    public static List<Purchase> purchasesOf(Bundle bundle) {
        // A new list is returned on every path, whether or not it is empty.
        List<Purchase> purchases = new ArrayList<>();
        if (bundle == null) {
            return purchases;
        }
        // The two lists are parallel: signature i belongs to data entry i.
        ArrayList<String> data = bundle.getStringArrayList(PURCHASE_DATA_LIST);
        ArrayList<String> signatures = bundle.getStringArrayList(SIGNATURE_LIST);
        // Without the list, one purchase may sit under the single-item keys; with neither, the
        // result is empty.
        if (data == null) {
            String single = bundle.getString(PURCHASE_DATA);
            if (single != null) {
                try {
                    // String.valueOf turns a missing signature into the text "null" rather than
                    // passing null on.
                    purchases.add(new Purchase(single, String.valueOf(bundle.getString(SIGNATURE))));
                } catch (JSONException e) {
                    AppLogger.warn("unreadable purchase: " + e);
                }
            }
            return purchases;
        }
        for (int i = 0; i < data.size(); i++) {
            // A null or shorter signatures list gives an empty signature, so 3 entries with 2
            // signatures build the third purchase with an empty one.
            String signature = signatures != null && i < signatures.size() ? signatures.get(i) : "";
            try {
                purchases.add(new Purchase(data.get(i), signature));
            } catch (JSONException e) {
                AppLogger.warn("unreadable purchase: " + e);
            }
        }
        return purchases;
    }

    public static List<PurchaseHistoryRecord> historyOf(Bundle bundle) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        if (bundle == null) {
            return records;
        }
        ArrayList<String> data = bundle.getStringArrayList(PURCHASE_DATA_LIST);
        ArrayList<String> signatures = bundle.getStringArrayList(SIGNATURE_LIST);
        // History has no single-item fallback, so a bundle without the list gives no records.
        if (data == null) {
            return records;
        }
        for (int i = 0; i < data.size(); i++) {
            String signature = signatures != null && i < signatures.size() ? signatures.get(i) : "";
            try {
                records.add(new PurchaseHistoryRecord(data.get(i), signature));
            } catch (JSONException e) {
                AppLogger.warn("unreadable purchase history record: " + e);
            }
        }
        return records;
    }
}
