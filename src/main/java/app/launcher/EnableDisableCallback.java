package app.launcher;

import android.view.View;

/**
 * Coroutine lambda for an enable/disable control taking state, view and continuation; the view is
 * ignored.
 */
public final class EnableDisableCallback extends SuspendLambda implements SuspendFunction3 {
    public Object value;
    public final boolean $enableDisable;
    public final BiAction<RequestState, Boolean, Unit> $onDisabled;
    public final ConfigureAction<RequestState, Unit> $onEnabled;

    public EnableDisableCallback(boolean enableDisable, BiAction<? super RequestState, ? super Boolean, Unit> onDisabled, ConfigureAction<? super RequestState, Unit> onEnabled, Continuation<? super EnableDisableCallback> continuation) {
        super(3, continuation);
        this.$enableDisable = enableDisable;
        this.$onDisabled = (BiAction<RequestState, Boolean, Unit>) onDisabled;
        this.$onEnabled = (ConfigureAction<RequestState, Unit>) onEnabled;
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        RequestState requestState = (RequestState) p1;
        View view = (View) p2;
        Continuation completion = (Continuation) p3;
        // A fresh instance per call keeps the captured state separate between invocations.
        EnableDisableCallback enableDisableCallback = new EnableDisableCallback(this.$enableDisable, this.$onDisabled, this.$onEnabled, completion);
        enableDisableCallback.value = requestState;
        Unit unit = Unit.INSTANCE;
        // Runs synchronously; the body never suspends, so Unit is returned directly.
        enableDisableCallback.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        RequestState requestState = (RequestState) this.value;
        // When the flag is set, the disable action runs with false; otherwise the enable action
        // runs. A null action makes that branch do nothing.
        if (this.$enableDisable) {
            if (this.$onDisabled != null) {
                this.$onDisabled.invoke(requestState, Boolean.FALSE);
            }
        } else if (this.$onEnabled != null) {
            this.$onEnabled.invoke(requestState);
        }
        return Unit.INSTANCE;
    }
}
