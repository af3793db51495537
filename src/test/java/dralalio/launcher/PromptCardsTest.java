/*
 * Robolectric tests of the prompt cards in the home list. Each test marks the first start done
 * through HomeListTest, starts the home and polls until the list labels contain the card's text.
 * It then taps one of the card's buttons through tapCard and checks either the intent that was
 * started or how the list changed. Row lookup, label polling, view search and looper idling come
 * from the HomeListTest and HomeOptionsTest helpers, and native graphics mode renders the views.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The prompt cards of the home list: the forced update, onboarding and the survey. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PromptCardsTest {

    /** Taps the button of the home list's card that shows the message. */
    static void tapCard(Activity home, int message, int button) throws Exception {
        // The button is searched only within the row that shows the message, so a button with the
        // same text on another card is never clicked. The idle afterwards lets the click's effects
        // run.
        View row = HomeListTest.row(home, home.getString(message));
        TextView b = HomeOptionsTest.findText(row, home.getString(button));
        assertNotNull("the card has its button", b);
        b.performClick();
        HomeOptionsTest.idle();
    }

    @Test
    public void fromTheStartTheUpdateCardShowsAndItsButtonOpensTheDownloadPage() throws Exception {
        HomeListTest.firstStartDone();
        Activity home = StartProgram.startHome();
        HomeListTest.waitFor(home, l -> l.contains(home.getString(R.string.update_prompt_title)));
        Application app = RuntimeEnvironment.getApplication();
        // Draining the intents started so far makes sure the next one read comes from the card's
        // click.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        tapCard(home, R.string.update_prompt_title, R.string.update_prompt_positive);
        // No Play Store installed: the external download page opens.
        Intent download = shadowOf(app).getNextStartedActivity();
        assertNotNull(download);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // Only the action and the https scheme are checked, not the page address.
        assertEquals("https", download.getData().getScheme());
        // A home created again asks in the forced update's dialog as well.
        StartProgram.startHome();
        // Starting the home a second time must make a DialogPresenter the current dialog.
        assertTrue(HomeListTest.koin(app.launcher.DialogLauncher.class).currentDialog() instanceof app.launcher.DialogPresenter);
    }

    @Test
    public void theOnboardingBundleCardOpensItsPromptsWhoseCardsRunTheirAction() throws Exception {
        HomeListTest.firstStartDone();
        Activity home = StartProgram.startHome();
        String bundle = home.getString(R.string.onboarding_bundle);
        String hideApps = home.getString(R.string.hide_apps_optimize_app_list);
        HomeListTest.waitFor(home, l -> l.contains(bundle));
        tapCard(home, R.string.onboarding_bundle, R.string.button_show_me_how);
        // The bundle card must disappear while the hide-apps card appears, which shows the bundle
        // was replaced by its prompts. Accepting that prompt must then remove it as well.
        HomeListTest.waitFor(home, l -> !l.contains(bundle) && l.contains(hideApps));
        tapCard(home, R.string.hide_apps_optimize_app_list, R.string.button_sure);
        HomeListTest.waitFor(home, l -> !l.contains(hideApps));
    }

    @Test
    public void withUsageAnalyticsOnTheSurveyCardOpensThePhoneOveruseSurvey() throws Exception {
        HomeListTest.firstStartDone();
        Application app = RuntimeEnvironment.getApplication();
        // Advanced usage analytics are switched on before the home starts, which is the condition
        // under which this test expects the survey card.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("dralalio.launcher.key.ADVANCED_USAGE_ANALYTICS_ENABLED", true).commit();
        Activity home = StartProgram.startHome();
        String survey = home.getString(R.string.survey_arrived);
        HomeListTest.waitFor(home, l -> l.contains(survey));
        tapCard(home, R.string.survey_arrived, R.string.button_show);
        // Answering the phone-overuse question must remove the survey card from the list.
        HomeOptionsTest.tap(home, home.getString(R.string.survey_phone_overuse_answer_about_what_expected));
        HomeListTest.waitFor(home, l -> !l.contains(survey));
    }

    @Test
    public void theAppOveruseSurveyAfterAnAnswerListsAtMostFiveApps() throws Exception {
        HomeListTest.firstStartDone();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("dralalio.launcher.key.ADVANCED_USAGE_ANALYTICS_ENABLED", true).commit();
        // Seven apps are installed and each is opened once, two more than the five the sheet may
        // list.
        List<String> apps = List.of("Alpha", "Bravo", "Charlie", "Delta", "Echo", "Foxtrot", "Golf");
        for (String label : apps) HomeListTest.install("com.example." + label.toLowerCase(), label);
        Activity home = StartProgram.startHome();
        // The user opens each of the seven apps from the app list.
        for (String label : apps) {
            // The app list is opened only when the label is not already listed, and each app is
            // opened by clicking its row.
            if (!HomeListTest.labels(home).contains(label)) HomeListTest.openAppList(home);
            HomeListTest.waitFor(home, l -> l.contains(label));
            HomeListTest.row(home, label).performClick();
            HomeOptionsTest.idle();
        }
        // If the app list is still showing, back returns to the home list, where the survey card
        // is awaited.
        if (HomeListTest.labels(home).contains("Golf")) home.onBackPressed();
        String survey = home.getString(R.string.survey_arrived);
        HomeListTest.waitFor(home, l -> l.contains(survey));
        tapCard(home, R.string.survey_arrived, R.string.button_show);
        HomeOptionsTest.tap(home, home.getString(R.string.survey_phone_overuse_answer_about_what_expected));
        // The app-overuse sheet follows the answer.
        View sheet = HomeOptionsTest.findText(home.getWindow().getDecorView(), home.getString(R.string.survey_app_overuse_title));
        assertNotNull("the app-overuse survey shows", sheet);
        // From the title, the search climbs parents up to the container that also holds the
        // confirm button, so the labels are collected from the whole sheet.
        while (HomeOptionsTest.findText(sheet, home.getString(R.string.button_confirm_selection)) == null) {
            sheet = (View) sheet.getParent();
        }
        List<String> shown = new ArrayList<>();
        HomeListTest.collect(sheet, shown);
        // retainAll keeps only the installed app labels and drops the sheet's other texts, and
        // exactly five must remain.
        shown.retainAll(apps);
        assertEquals("the most used apps, five at most: " + shown, 5, shown.size());
    }
}
