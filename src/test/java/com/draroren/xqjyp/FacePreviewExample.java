package com.draroren.xqjyp;

import android.support.v4.app.FragmentActivity;

import com.galdania.facelib.widget.FRFragment;
import com.orhanobut.logger.LogAdapter;
import com.orhanobut.logger.Logger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: hosts the face library's preview widget FRFragment in a plain activity, as an app would, under
 * Robolectric. Its name matches none of Surefire's default includes, so `mvn test` skips it; run it with
 * `mvn -q test -Dtest=FacePreviewExample`. It prints the widget's log, the screen's view tree and toast, and writes
 * a PNG under target/screenshots. The ArcSoft engine stand-in refuses activation, so the widget reports that.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacePreviewExample extends AppTestBase {

    @Test
    public void launch() throws Exception {
        // The widget logs through Logger: its first lines go to the output.
        Logger.addLogAdapter(new LogAdapter() {
            public boolean isLoggable(int priority, String tag) {
                return true;
            }

            public void log(int priority, String tag, String message) {
                System.out.println("[launcher] log " + message.split("\n")[0]);
            }
        });
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FRFragment()).commitNow();
        settle(1000);
        AppLauncher.show(host);
        System.out.println("[launcher] toast \"" + latestToast() + "\"");
    }
}
