// Stand-in for the Play Store's in-app review service (com.android.vending, interface
// com.google.android.play.core.inappreview.protocol.IInAppReviewService), which Play Core's
// ReviewManager binds to. It answers each request for the review flow as the store does when it
// may show its review card: with the confirmation intent that opens the card. Nothing is rated. A
// test installs it as the Play Store's service of the device.
package com.android.vending.review;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class PlayReviewService extends Binder {
    public static final String DESCRIPTOR = "com.google.android.play.core.inappreview.protocol.IInAppReviewService";
    private static final String CALLBACK = "com.google.android.play.core.inappreview.protocol.IInAppReviewServiceCallback";
    /** The action Play Core binds the service with. */
    public static final String ACTION_BIND = "com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE";
    /** The store's review card, which the confirmation intent opens. */
    public static final String ACTION_REVIEW = "com.android.vending.review.SHOW_REVIEW_CARD";

    private static final int REQUEST_IN_APP_REVIEW = 2;
    private static final int ON_GET_LAUNCH_REVIEW_FLOW_INFO = 2;

    private final Context context;

    public PlayReviewService(Context context) {
        this.context = context;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        if (code != REQUEST_IN_APP_REVIEW) {
            return false;
        }
        data.enforceInterface(DESCRIPTOR);
        String packageName = data.readString();
        if (data.readInt() != 0) {
            Bundle.CREATOR.createFromParcel(data);
        }
        IBinder callback = data.readStrongBinder();
        Intent card = new Intent(ACTION_REVIEW).setPackage("com.android.vending").putExtra("packageName", packageName);
        Bundle answer = new Bundle();
        answer.putParcelable("confirmation_intent",
                PendingIntent.getActivity(context, 0, card, PendingIntent.FLAG_IMMUTABLE));
        Parcel out = Parcel.obtain();
        try {
            out.writeInterfaceToken(CALLBACK);
            out.writeInt(1);
            answer.writeToParcel(out, 0);
            callback.transact(ON_GET_LAUNCH_REVIEW_FLOW_INFO, out, null, FLAG_ONEWAY);
        } finally {
            out.recycle();
        }
        return true;
    }
}
