/*
 * Cycles a preview through the forecast list, one entry every two seconds, as a suspend lambda
 * whose progress lives in label and index. A run starts at index 0, and each resume after the
 * delay advances index by one modulo the list size before drawing. The loop has no exit: it ends
 * only when delay throws because the launching scope is cancelled, and an empty list ends it at
 * once without touching the views.
 */
package app.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.DelayKt;

/**
 * Plays the sample forecast in the weather dialog's at-a-glance preview: shows each entry's icon
 * and temperature in turn, two seconds each, until the dialog's scope is cancelled.
 */
public final class WeatherGlanceLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List<ConditionResult> forecast;
    public final ViewGroup container;
    public final ImageView iconView;
    public final TextView temperatureView;
    public final Context themedContext;
    public int index;
    public int label;

    public WeatherGlanceLoader(List<ConditionResult> forecast, ViewGroup container, ImageView iconView,
            TextView temperatureView, Context themedContext, Continuation<? super WeatherGlanceLoader> completion) {
        // Arity 2 matches Function2: a scope and a continuation.
        super(2, (Continuation) completion);
        this.forecast = forecast;
        this.container = container;
        this.iconView = iconView;
        this.temperatureView = temperatureView;
        this.themedContext = themedContext;
    }

    @Override
    public Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Each start gets a new instance with the same views, so index and label begin at 0.
        return (Continuation<Unit>) (Continuation) new WeatherGlanceLoader(forecast, container, iconView,
                temperatureView, themedContext, (Continuation) completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((WeatherGlanceLoader) (Continuation) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // label is 0 on the first run and 1 after resuming from delay; any other value means a
        // resume without a start.
        switch (this.label) {
            case 0:
                // A failure passed in on resume, such as a cancellation, is rethrown here.
                ResultKt.throwOnFailure(result);
                index = 0;
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                // With three entries the preview shows 0, then after each resume 1, 2, 0, 1 and so
                // on.
                index = (index + 1) % forecast.size();
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // An empty list returns here before the first delay, so the modulo on the resume path
        // never divides by zero.
        if (forecast.isEmpty()) {
            return Unit.INSTANCE;
        }
        while (true) {
            ConditionResult item = forecast.get(index);
            iconView.setImageDrawable(item.getIcon(themedContext));
            temperatureView.setText(item.temperatureText);
            iconView.setVisibility(View.VISIBLE);
            temperatureView.setVisibility(View.VISIBLE);
            // Set before delay, so the resume after it takes the case 1 path.
            this.label = 1;
            // When delay suspends, this frame returns and the next entry comes from the case 1
            // path; otherwise the loop advances index itself below.
            if (DelayKt.delay(2000L, this) == suspended) {
                return suspended;
            }
            index = (index + 1) % forecast.size();
        }
    }
}
