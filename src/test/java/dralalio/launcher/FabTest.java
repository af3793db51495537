package dralalio.launcher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The floating button (large_fab) from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FabTest {

    @Test
    public void tapOnTheUnconfiguredButtonOffersItsSetupThenItsActions() throws Exception {
        HomeListTest.installThree();
        HomeListTest.firstStartDone();
        Activity activity = StartProgram.startHome();
        HomeOptionsTest.idle();
        View root = activity.getWindow().getDecorView();
        assertNull(HomeOptionsTest.findText(root, "Tap action"));
        activity.findViewById(R.id.large_fab).performClick();
        HomeOptionsTest.idle();
        assertNotNull("setup dialog", HomeOptionsTest.findText(root, "Launcher button"));
        HomeOptionsTest.tap(activity, "OK");
        assertNotNull(HomeOptionsTest.findText(root, "Tap action"));
        assertNotNull(HomeOptionsTest.findText(root, "Swipe up action"));
    }
}
