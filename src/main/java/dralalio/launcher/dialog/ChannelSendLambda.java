/*
 * Pushes each dialog action passed as the second argument into a send channel; the first argument
 * is ignored.
 */
package dralalio.launcher.dialog;

import common.DialogAction;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.channels.ChannelsKt;
import kotlinx.coroutines.channels.SendChannel;
import kotlin.Unit;

public final class ChannelSendLambda extends Lambda implements Function2 {

    public final SendChannel<DialogAction> channel;

    public ChannelSendLambda(SendChannel<? super DialogAction> channel) {
        super(2);
        this.channel = (SendChannel<DialogAction>) channel;
    }

    @Override
    public Object invoke(Object scope, Object value) {
        DialogAction action = (DialogAction) value;
        // Blocks the calling thread until the channel accepts the action or is closed, instead of
        // suspending.
        ChannelsKt.trySendBlocking(channel, action);
        return Unit.INSTANCE;
    }
}
