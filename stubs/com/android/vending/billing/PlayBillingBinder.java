// Stand-in for the binder of the Play Store's in-app billing service (com.android.vending,
// interface com.android.vending.billing.IInAppBillingService), which the served billing client
// (billing 7.1.1) binds to. It reads the calls of that interface from their parcels and answers
// them from PlayBillingService: a store where nothing has been paid unless a test's own call put a
// purchase there. A test installs it as the Play Store's service of the device.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

public final class PlayBillingBinder extends Binder {
    public static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    /** The action the billing client binds the service with. */
    public static final String ACTION_BIND = "com.android.vending.billing.InAppBillingService.BIND";

    private final PlayBillingService store;

    public PlayBillingBinder(PlayBillingService store) {
        this.store = store;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        data.enforceInterface(DESCRIPTOR);
        int api = data.readInt();
        String packageName = data.readString();
        switch (code) {
            case 1: // isBillingSupported
                return answer(reply, store.isBillingSupported(api, packageName, data.readString()));
            case 10: // isBillingSupportedExtraParams
                return answer(reply, store.isBillingSupportedExtraParams(api, packageName, data.readString(), bundle(data)));
            case 2: // getSkuDetails
                return answer(reply, store.getSkuDetails(api, packageName, data.readString(), bundle(data)));
            case 901: { // getSkuDetailsExtraParams
                String type = data.readString();
                return answer(reply, store.getSkuDetails(api, packageName, type, bundle(data)));
            }
            case 3: // getBuyIntent
                return answer(reply, store.getBuyIntent(api, packageName, data.readString(), data.readString(), data.readString()));
            case 8: // getBuyIntentExtraParams
                return answer(reply, store.getBuyIntentExtraParams(api, packageName, data.readString(), data.readString(),
                        data.readString(), bundle(data)));
            case 4: // getPurchases
                return answer(reply, store.getPurchases(api, packageName, data.readString(), data.readString()));
            case 11: // getPurchasesExtraParams
                return answer(reply, store.getPurchases(api, packageName, data.readString(), data.readString()));
            case 9: // getPurchaseHistory
                return answer(reply, store.getPurchaseHistory(api, packageName, data.readString(), data.readString(), bundle(data)));
            case 902: // acknowledgePurchaseExtraParams
                return answer(reply, store.acknowledgePurchase(api, packageName, data.readString(), bundle(data)));
            case 5: // consumePurchase
                return answer(reply, store.consumePurchase(api, packageName, data.readString()));
            case 12: { // consumePurchaseExtraParams
                Bundle result = new Bundle();
                result.putInt("RESPONSE_CODE", store.consumePurchase(api, packageName, data.readString()));
                return answer(reply, result);
            }
            default:
                // The store's other calls (alternative billing, in-app messages, ...) are not offered.
                return false;
        }
    }

    private static Bundle bundle(Parcel data) {
        return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
    }

    private static boolean answer(Parcel reply, int value) {
        reply.writeNoException();
        reply.writeInt(value);
        return true;
    }

    private static boolean answer(Parcel reply, Bundle value) {
        reply.writeNoException();
        reply.writeInt(1);
        value.writeToParcel(reply, 0);
        return true;
    }
}
