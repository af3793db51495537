/*
 * Fills a SelectionSheet.Builder with a phone-overuse survey: a prepared title and message, three
 * answers with ids 5, 6 and 7, a decline answer with a null id, and a closing note. The builder
 * runs as a Kotlin one-argument function, so the sheet code can call invoke on a builder it owns.
 * Answers go to a PhoneOveruseAnswerHandler built from the same SyncContext and elapsed time, so
 * the handler sees the figure the survey text was built from.
 */
package app.launcher;

import dralalio.launcher.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PhoneOveruseSurveyBuilder extends Lambda<Object> implements Function1<SelectionSheet.Builder, Object> {

    public final String title;

    public final String message;

    public final SyncContext surveyContext;

    public final long elapsedMillis;

    /**
     * The title and message arrive already formatted; this class only places them in the sheet.
     */
    public PhoneOveruseSurveyBuilder(String str, String str2, SyncContext appUsageStats, long j) {
        // The 1 is the lambda's arity, matching Function1.
        super(1);
        this.title = str;
        this.message = str2;
        this.surveyContext = appUsageStats;
        this.elapsedMillis = j;
    }

    @Override
    public Object invoke(SelectionSheet.Builder builder) {
        builder.title = this.title;
        SelectionSheet.Builder.addMessage$default(builder, (CharSequence) this.message, false, 2, null);
        // By Kotlin's default-argument convention the mask 252 sets bits 2 to 7, so only the id
        // and the text resource are passed and the later literals are ignored.
        SelectionSheet.Builder.addNoIndicatorItem$default(builder, 5, R.string.survey_phone_overuse_answer_more_than_expected, null, 0, null, null, null, false, 252, null);
        SelectionSheet.Builder.addNoIndicatorItem$default(builder, 6, R.string.survey_phone_overuse_answer_about_what_expected, null, 0, null, null, null, false, 252, null);
        SelectionSheet.Builder.addNoIndicatorItem$default(builder, 7, R.string.survey_phone_overuse_less_than_expected, null, 0, null, null, null, false, 252, null);
        // A null id keeps the decline answer apart from the three scored answers 5, 6 and 7.
        SelectionSheet.Builder.addNoIndicatorItem$default(builder, null, R.string.survey_answer_decline, null, 0, null, null, null, false, 252, null);
        SelectionSheet.Builder.addMessage$default(builder, R.string.survey_part_of_wellbeing_initiative, false, 2, null);
        // The mask 1 leaves the first flag at its default, so only the true flag and the handler
        // take effect.
        SelectionSheet.Builder.setSelectionListener$default(builder, false, true, new PhoneOveruseAnswerHandler(this.surveyContext, this.elapsedMillis), 1, null);
        return Unit.INSTANCE;
    }

}
