package com.draroren.xqjyp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draroren.xqjyp.activity.HomeActivity;
import com.draroren.xqjyp.activity.Login;
import com.draroren.xqjyp.api.FamilyApi;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.server.StandInServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebounceReset;

/**
 * Base of the app's tests: the stand-in backend runs in-process (one per test JVM, its store put back to the seed
 * before each test), the app's fixed host names reach it through http.proxyHost/http.proxyPort, and the helpers
 * below act as a user would and wait for the answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Seed parents: one child, and two children. */
    public static final String ONE_CHILD_PHONE = "13800000001", ONE_CHILD_PWD = "111111";
    public static final String TWO_CHILDREN_PHONE = "13800000002", TWO_CHILDREN_PWD = "222222";

    protected static StandInServer server;
    /** One external storage folder for the whole run: AppConfig and FileProvider keep its path in statics, as in one process. */
    private static Path externalStorage;

    @Before
    public void startBackend() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
        } else {
            server.reset();
        }
        if (externalStorage == null) externalStorage = Files.createTempDirectory("external-storage");
        ShadowEnvironment.setExternalStorageDirectory(externalStorage);
        // FileProvider keeps each authority's roots in a static map; every test has new data folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        DebounceReset.enableClicks();
        // Each test starts the app anew: no login cached from an earlier test.
        ParentApi.logout();
        FamilyApi.logout();
    }

    /**
     * Lets the AsyncTasks that a test started finish within it (for at most 5 s): the thread pool outlives the test,
     * and a late answer would otherwise reach the next test, against a store that has been put back to the seed.
     */
    @After
    public void finishAsyncTasks() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 5000;
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            settle(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone loses its network (NetworkUtil then sees none), or has it again. */
    public static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null) connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? connected : null);
    }

    private static NetworkInfo connected;

    /** The backend stops answering, as when the network drops (the next test starts a new one). */
    public static void stopBackend() {
        server.stop();
        server = null;
    }

    /**
     * OkHttpUtils' requests stop reaching the backend (the proxy points at a closed port, no kept-alive connection is
     * left), or reach it again.
     */
    public static void backendReachable(boolean reachable) throws IOException {
        int port = server.port();
        if (!reachable) try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(port));
        OkHttpUtils.getInstance().getOkHttpClient().connectionPool().evictAll();
    }

    /** Runs the main looper, letting background work (HTTP, AsyncTask, Rx) finish, until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending work settle for a while (for checks that something did not happen). */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the Login screen as a user does; returns the Login activity (for what it started). */
    public static Login logIn(String phone, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        await(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }

    /** Logs in as the seed parent with one child: the prefs then hold that parent and child, as after Login. */
    public static void logInOneChild() {
        logIn(ONE_CHILD_PHONE, ONE_CHILD_PWD);
        assertTrue(PrefsHolder.loginPrefs.getInt("childrenid", -1) > 0);
    }

    /** Starts the activity the given one started last (null if none), as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return null;
        Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void click(View v) {
        DebounceReset.enableClicks();
        v.performClick();
    }

    /**
     * Lays the view out on a 720x1280 screen (Robolectric lays nothing out by itself outside a window); the view must be
     * shown as a user sees it: attached, and VISIBLE with all its parents.
     */
    public static void layOut(View v) {
        assertTrue(v + " is not shown", v.isShown());
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
    }

    /** The item count of the list as shown (-1 while it is hidden), after a layout pass (which also lets it ask for more). */
    public static int count(RecyclerView list) {
        if (!list.isShown()) return -1;
        layOut(list);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The list's row at this position, scrolled into view and laid out. */
    public static View row(RecyclerView list, int position) {
        layOut(list);
        list.scrollToPosition(position);
        layOut(list);
        return list.getLayoutManager().findViewByPosition(position);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The header's back control shows its word whole: 返回 (its text, or its hint where the text is empty) fits in it. */
    public static void backReads(Activity a) {
        TextView back = a.findViewById(R.id.tv_back);
        CharSequence word = back.getText().length() > 0 ? back.getText() : back.getHint();
        assertEquals("返回", word.toString());
        assertTrue(back.isShown());
        assertTrue("返回 does not fit", back.getWidth() - back.getTotalPaddingLeft() - back.getTotalPaddingRight()
                >= word.length() * back.getTextSize() && back.getHeight() >= back.getTextSize());
    }

    /** The page a WebView of the app shows for this address (posting this form, unless null), from the backend. */
    public static String webPage(String url, String form) throws IOException {
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            page.setDoOutput(true);
            page.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = page.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Opens the 首页 grid, taps the cell with this text as a user does, and opens the screen it started. */
    public static <T extends Activity> T fromHome(String cell) {
        HomeActivity home = open(HomeActivity.class);
        RecyclerView grid = home.findViewById(R.id.guidance_list);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View item = row(grid, i);
            if (cell.equals(text(item, R.id.tv_home_content))) {
                click(item);
                try {
                    return follow(home);
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no home cell " + cell);
    }

    /** Logs in as the one-child parent and opens the home cell with this text, which must start that screen. */
    public static <T extends Activity> T fromHome(String cell, Class<T> screen) {
        logInOneChild();
        T opened = fromHome(cell);
        assertEquals(screen, opened.getClass());
        return opened;
    }
}
