/*
 * Checks that the manifest wires the launcher up as expected. The Application that Robolectric
 * created must be the launcher's own class, and the HOME intent must resolve to HomeActivity.
 * After startHome, the key views must exist and have been laid out with a nonzero size.
 */
package dralalio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The program starts as Android starts it: the manifest's Application, then the HOME activity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartTest {

    @Test
    public void startsApplicationAndHomeActivityWithItsViewsLaidOut() throws Exception {
        assertEquals("dralalio.launcher.core.LauncherApplication",
                RuntimeEnvironment.getApplication().getClass().getName());
        Activity activity = StartProgram.startHome();
        assertEquals("dralalio.launcher.ui.HomeActivity", activity.getClass().getName());
        // The scroll bar handle need only exist; unlike the views checked below, it is not
        // required to have a size.
        assertNotNull(activity.findViewById(R.id.scrollbar_handle));
        for (int id : new int[] {R.id.root_view, R.id.recycler_view, R.id.large_fab}) {
            View view = activity.findViewById(id);
            // The resource entry name is the failure message, so a missing or unsized view is
            // reported by name.
            assertNotNull(activity.getResources().getResourceEntryName(id), view);
            assertTrue(activity.getResources().getResourceEntryName(id) + " is laid out",
                    view.getWidth() > 0 && view.getHeight() > 0);
        }
    }
}
