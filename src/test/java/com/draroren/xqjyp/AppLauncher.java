/*
 * Starts one activity of the app under Robolectric and walks forward through at most six screens.
 * For each screen it prints the visible view tree and saves a screenshot. Each step runs the main
 * looper and lets background work settle before the capture. It can fill in and submit the Login
 * form from system properties, then opens whatever activity the current one started. It reuses the
 * base class's backend, settle, click and follow helpers. show is static, so other launchers can
 * capture their screens with it too.
 */
package com.draroren.xqjyp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Not a test: starts the app under Robolectric, against the stand-in backend. Its name matches none of Surefire's
 * default includes, so `mvn test` skips it; run it with `mvn -q test -Dtest=AppLauncher`.
 * Options: -Dlaunch.activity=com.draroren.xqjyp.activity.Login opens another screen first;
 * -Dlaunch.phone=... -Dlaunch.password=... log in on the Login screen as a user would.
 * Each screen's view tree is printed and a PNG written under target/screenshots.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestBase {

    @Test
    public void launch() throws Exception {
        // With the property unset or empty, the first launcher activity of the app's own package
        // is used.
        String name = System.getProperty("launch.activity");
        if (name == null || name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            // Takes the first match; if the app declares no launcher activity the list is empty
            // and get(0) throws.
            name = found.get(0).activityInfo.name;
        }
        System.out.println("[launcher] application=" + RuntimeEnvironment.getApplication().getClass().getName()
                + " backend=127.0.0.1:" + server.port());
        @SuppressWarnings("unchecked")
        Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name)).setup().get();
        // The loop ends after six screens or when follow returns null because the screen started
        // nothing, so screens that start each other cannot loop forever.
        for (int screen = 0; a != null && screen < 6; screen++) {
            // idleFor moves the looper clock 5 s ahead, so delayed posts run; settle then gives
            // background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            settle(1500);
            show(a);
            String phone = System.getProperty("launch.phone");
            // The form is filled only on a screen whose simple name is Login, and only when
            // launch.phone is set; the password defaults to empty.
            if (a.getClass().getSimpleName().equals("Login") && phone != null) {
                ((EditText) a.findViewById(R.id.username)).setText(phone);
                ((EditText) a.findViewById(R.id.password)).setText(System.getProperty("launch.password", ""));
                click(a.findViewById(R.id.btn_login));
                settle(3000);
            }
            // Only the activity started last is followed; any started earlier are not opened.
            a = follow(a);
        }
    }

    static void show(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("[launcher] screen " + a.getClass().getName());
        dump(root, "");
        // A decor view that was never laid out has width and height 0, so a 480x800 bitmap is used
        // instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        // Files are named by simple class name, so a screen visited twice overwrites its PNG.
        File f = new File(dir, a.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[launcher] screenshot " + f.getAbsolutePath());
    }

    private static void dump(View v, String ind) {
        // INVISIBLE and GONE views are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String id = "";
        try {
            // Resources.getResourceEntryName throws for ids that have no resource entry; such
            // views are printed without an id.
            if (v.getId() != View.NO_ID) id = " @" + v.getResources().getResourceEntryName(v.getId());
        } catch (Exception ignored) {
        }
        System.out.println("[launcher] " + ind + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Each level of depth adds two spaces of indent.
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), ind + "  ");
        }
    }
}
