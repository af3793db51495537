/*
 * Suspendable Kotlin lambda that builds the phone-overuse survey text and hands it to the survey
 * presenter. invokeSuspend formats the full elapsed time for the title and one seventh of it for
 * the message, reads both strings from the SyncContext's Android context, then shows a
 * PhoneOveruseSurveyBuilder through surveyPresenter. Nothing in its body suspends, so one call to
 * invokeSuspend does all the work and returns Unit.
 */
package app.launcher;

import dralalio.launcher.R;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PhoneOveruseSurveyCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public final long elapsedMillis;

    public final SyncContext surveyContext;

    public PhoneOveruseSurveyCoroutine(long j, SyncContext appUsageStats, Continuation<? super PhoneOveruseSurveyCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.elapsedMillis = j;
        this.surveyContext = appUsageStats;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Gives a fresh coroutine with the same time and context, so reruns do not share state.
        return (Continuation<Unit>) (Continuation) new PhoneOveruseSurveyCoroutine(this.elapsedMillis, this.surveyContext, (Continuation) continuation);
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // Builds a new instance per call and runs its body at once, without dispatching.
        PhoneOveruseSurveyCoroutine coroutine = new PhoneOveruseSurveyCoroutine(this.elapsedMillis, this.surveyContext, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, before any string is built.
        ResultKt.throwOnFailure(obj);
        // Integer division truncates: 14 hours gives 2 hours, and any value under 7 ms gives 0.
        long j = this.elapsedMillis / 7;
        String totalTime = CommonUtils.INSTANCE.formatDuration(this.surveyContext.context, this.elapsedMillis);
        String dividedTime = CommonUtils.INSTANCE.formatDuration(this.surveyContext.context, j);
        String string = this.surveyContext.context.getString(R.string.survey_phone_overuse_title, totalTime);
        String string2 = this.surveyContext.context.getString(R.string.survey_phone_overuse_message, dividedTime);
        this.surveyContext.surveyPresenter.show(new PhoneOveruseSurveyBuilder(string, string2, this.surveyContext, this.elapsedMillis));
        return Unit.INSTANCE;
    }

}
