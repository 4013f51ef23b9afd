/*
 * main runs the single start test through JUnitCore, so the class works as a plain program as well
 * as under a test runner, and the exit status is 0 only when it passes. start launches the
 * activity, then alternates short sleeps with main-looper idles so background work can post
 * results and have them run. dump then hands the decor view to shot, which prints visible texts in
 * a depth-first walk and draws the view into a PNG.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric: the manifest's launcher activity (or the activity named
 * by -Dactivity=...), prints the texts on screen and writes the screen to target/screen.png. The
 * stand-in server (stubs/) is started first, so the app's servers answer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class Start {
    public static void main(String[] args) {
        // The property is set only when the caller has not set it, so a -D value on the command
        // line wins.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = new JUnitCore().run(Start.class);
        // Failure traces go to standard output, next to the printed screen texts.
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The server starts only when its data folder exists relative to the working directory;
        // otherwise the app runs without it.
        if (new java.io.File("stubs/data").isDirectory()) {
            server.StubServer.start("stubs/data");
        }
        // Limiting the intent to this app's package makes the query return only its own launcher
        // activities.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = System.getProperty("activity");
        if (name == null) {
            List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            // The first launcher found is used; with none, get(0) throws.
            name = launchers.get(0).activityInfo.name;
        }
        // The launch intent is passed on, so the activity starts as if opened from the launcher.
        // asSubclass throws if the named class is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        // Twenty rounds of a 100 ms sleep followed by an idle give background threads about two
        // seconds to post, and each idle runs what they posted.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + name);
        dump(activity);
    }

    /** Prints the texts shown by the activity and writes its screen to target/screen.png. */
    public static void dump(Activity activity) throws Exception {
        // The decor view is the root of the activity's window, so the picture holds the whole
        // window, not only the content.
        shot(activity.getWindow().getDecorView(), "target/screen.png");
    }

    /** Prints the texts shown in the view (an activity's or a dialog's window) and draws it to a PNG. */
    public static void shot(View root, String file) throws Exception {
        print(root);
        // The bitmap matches the laid-out root size, which the @Config qualifiers set to 411 by
        // 891 dp at xxhdpi; a root of zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    private static void print(View view) {
        // An invisible or gone view is skipped along with its whole subtree, so hidden text is
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
