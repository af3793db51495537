/*
 * Starts the launcher under Robolectric the way the system would, then dumps what it shows. It
 * serves both as a runnable test and as a helper other tests call. startHome resolves the HOME
 * activity of the app's own package, drives it through its lifecycle and drains the main looper,
 * so the activity it returns is laid out; describe and screenshot then read that activity's
 * window. The Config qualifiers fix a 411×891 dp screen at xxhdpi (density 3), which is 1233×2673
 * pixels. NATIVE graphics mode makes draw() render real pixels, which the screenshot needs.
 */
package dralalio.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the program as Android would: the manifest's Application, then the activity that answers
 * the HOME intent. Prints the views (class, id, text, bounds) and writes target/start.png.
 * Run: mvn -q test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartProgram {

    /** Resolves the HOME activity of the manifest and starts it through to resumed and laid out. */
    public static Activity startHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app's own activities, so another installed home app
        // cannot answer; when nothing matches, resolveActivity returns null and the check below
        // turns that into a failure.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(home, 0);
        if (info == null) {
            throw new AssertionError("no activity answers the HOME intent");
        }
        // Making the intent explicit gives the activity the component-bearing intent the system
        // would deliver; the class is then loaded by the resolved name, so the manifest, not a
        // fixed class, decides what starts.
        home.setClassName(app, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // setup() drives create, start, resume and visibility; the idle below then runs work the
        // activity posted to the main looper, such as layout passes, before the activity is
        // returned.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, home).setup().visible();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** One line per view: depth, class, id name, text, and whether it is hidden. */
    public static String describe(View view) {
        StringBuilder out = new StringBuilder();
        // Depth-first pre-order walk: a view's line comes before its children's, children in child
        // order, indented two spaces per level, so a TextView two levels down reads like `
        // android.widget.TextView id=title text="Hi" [0,48 300x60]`.
        describe(view, 0, out);
        return out.toString();
    }

    private static void describe(View view, int depth, StringBuilder out) {
        out.append("  ".repeat(depth)).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids created at run time have no resource entry; getResourceEntryName then throws
                // NotFoundException and the raw number is printed instead.
                out.append(" id=").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                out.append(" id=").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" text=\"").append(((TextView) view).getText()).append('"');
        }
        // Visibility wins over alpha: a GONE or INVISIBLE view gets only that tag, and a visible
        // view is tagged only when it is partly transparent, as in " (alpha 0.5)".
        if (view.getVisibility() != View.VISIBLE) {
            out.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        } else if (view.getAlpha() < 1f) {
            out.append(" (alpha ").append(view.getAlpha()).append(')');
        }
        // Bounds are left,top relative to the parent, then width x height, all in pixels.
        out.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append("]\n");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    /** Draws the window's views into a PNG file. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the activity must be laid out first;
        // a zero width or height makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which under Maven is the module
        // directory; if the target directory does not exist, FileOutputStream throws
        // FileNotFoundException. PNG is lossless, so the quality argument is ignored.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void start() throws Exception {
        Activity activity = startHome();
        // Lets the opening animations (the first-start screen fades in) run to their end.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // Output goes to standard output, so a Maven run shows the classes, the view tree and the
        // screenshot path.
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Activity: " + activity.getClass().getName());
        System.out.print(describe(activity.getWindow().getDecorView()));
        System.out.println("Screenshot: " + screenshot(activity, "start.png").getAbsolutePath());
    }
}
