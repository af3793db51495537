package dralalio.launcher;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.material.button.MaterialButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Library resources link with the app's: a Material view inflates its styles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmokeTest {
    @Test
    public void material() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ContextThemeWrapper c = new ContextThemeWrapper(a, com.google.android.material.R.style.Theme_Material3_DayNight);
        MaterialButton b = new MaterialButton(c);
        assertNotNull(b.getBackground());
        assertNotNull(c.getString(R.string.app_name));
    }
}
