/*
 * Fills a SelectionSheet builder with the analytics settings. It keeps the sheet open on
 * selection, sets the title and derives three icon tints from a three-colour gradient, then adds
 * two switches and one plain row. Each row gets a listener built from the same PrefsHolder. The
 * switches start from values read once here, so they do not follow preference changes made while
 * the sheet is shown. Returns Unit, as the Kotlin builder lambda expects.
 */
package app.launcher;

import android.content.Context;

import androidx.core.content.ContextCompat;

import dralalio.launcher.R;

import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class AnalyticsConsentAction extends Lambda implements Function1 {
    /**
     * Shared with every listener created in invoke.
     */
    public final PrefsHolder prefs;

    public AnalyticsConsentAction(PrefsHolder prefs) {
        super(1);
        this.prefs = prefs;
    }

    @Override
    public Object invoke(Object obj) {
        SelectionSheet.Builder builder = (SelectionSheet.Builder) obj;
        // The rows are toggles, so selecting one must not dismiss the sheet.
        builder.closeOnSelection = false;
        builder.setTitle(R.string.analytics);
        Context context = builder.context;
        ArrayList arrayList = new ArrayList(2);
        int resolveComponent = ContextCompat.getColor(context, R.color.niagara_mid_blue);
        int resolveComponent2 = ContextCompat.getColor(context, R.color.niagara_mid_blue_variant);
        int resolveComponent3 = ContextCompat.getColor(context, R.color.niagara_dark_blue_variant);
        // Icon tints are blended along a three-color gradient
        float lastIndex = (float) 2;
        // With lastIndex 2 the midpoint is 0.8. Index 0 blends the first two colours at fraction
        // 0, index 1 blends the last two at (1 - 0.8) / 1.2 ≈ 0.17, and index 2 blends them at 1.2
        // / 1.2 = 1.
        float midpoint = 0.4f * lastIndex;
        int i = 0;
        while (true) {
            int next = i + 1;
            float position = (float) i;
            arrayList.add(Integer.valueOf(position <= midpoint ? ColorUtilsKt.blend(resolveComponent, resolveComponent2, position / midpoint) : ColorUtilsKt.blend(resolveComponent2, resolveComponent3, (position - midpoint) / (lastIndex - midpoint))));
            // All three tints, indices 0 to 2, are filled before any row is built, and the loop
            // ends only through the return below.
            if (i != 2) {
                i = next;
            } else {
                boolean textString = this.prefs.analytics.isAnalyticsEnabled();
                // Each switch starts from the preference value read at build time. Tints 0 and 1
                // colour the two icons in order, tint 2 the row that requests the user's data.
                SelectionSheet.Builder.addSwitch$default(builder, "dralalio.launcher.key.ANALYTICS", R.string.share_error_and_usage_reports, null, 0, null, builder.iconProviderFor(R.drawable.ic_analytics, ((Number) arrayList.get(0)).intValue()), new AnalyticsToggleListener(this.prefs), textString, 28, null);
                // The advanced setting is read from a Koin-resolved PhoneOveruseSurvey, not from
                // prefs, so the two switches can start from different sources.
                boolean textString2 = KoinJavaComponent.<PhoneOveruseSurvey>get(PhoneOveruseSurvey.class).isAdvancedAnalyticsEnabled();
                SelectionSheet.Builder.addSwitch$default(builder, "dralalio.launcher.key.ADVANCED_USAGE_ANALYTICS_ENABLED", R.string.digital_wellbeing_initiative, null, 0, null, builder.iconProviderFor(R.drawable.ic_lotus, ((Number) arrayList.get(1)).intValue()), new AdvancedUsageListener(this.prefs), textString2, 28, null);
                SelectionSheet.Builder.addItem$default(builder, "REQUEST_DATA", R.string.analytics_request_data, null, 0, null, builder.iconProviderFor(R.drawable.ic_analytics, ((Number) arrayList.get(2)).intValue()), new RequestDataListener(this.prefs), false, 28, null);
                return Unit.INSTANCE;
            }
        }
    }
}
