/*
 * Drives the app's start-up flow under Robolectric: splash routing, login, registration with an
 * SMS code, choosing a child, the main tab host and the push-notification receiver. Each test
 * reads its outcome from the shared login preferences, the intents of started activities and
 * services, toasts, log tags and the test server's store. The main looper is advanced by hand
 * (passSplashDelay, idle) so delayed posts and broadcasts run at known points. The @After hook
 * unregisters SMSSDK event handlers so one registration test does not leave handlers behind for
 * the next.
 */
package com.draroren.xqjyp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.draroren.xqjyp.AppTestBase;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.UerbParentsApplication;
import com.draroren.xqjyp.activity.GrowthNoteActivity;
import com.draroren.xqjyp.activity.HomeActivity;
import com.draroren.xqjyp.activity.Login;
import com.draroren.xqjyp.activity.MainTabActivity;
import com.draroren.xqjyp.activity.RegisterActivity;
import com.draroren.xqjyp.activity.Splash;
import com.draroren.xqjyp.controls.UpdateService;
import com.draroren.xqjyp.func.home.zxchoosecourse.ZxChooseCourseActivity;
import com.draroren.xqjyp.func.mine.ChooseBabyActivity;
import com.draroren.xqjyp.func.mine.PersonActivity;
import com.draroren.xqjyp.prefs.PrefsHolder;

import cn.smssdk.SMSSDK;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** The start: J01 application, J02 splash, J03 login, J04 register, J05 choose baby, J06 main tabs, J07 push receiver. */
public class StartTest extends AppTestBase {

    @Test
    public void firstStartGoesFromSplashToLogin() throws Exception {
        // Checks that Robolectric built the app's own Application subclass and not a plain
        // Application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof UerbParentsApplication);
        Splash splash = open(Splash.class);
        // With no saved login, Splash only finishes once the delayed work runs, so the
        // three-second clock advance must come before the isFinishing check.
        passSplashDelay();
        assertTrue(splash.isFinishing());
        Login login = follow(splash);
        // An empty username field shows the login screen opened fresh, with no stored phone filled
        // in.
        assertEquals("", text(login, R.id.username));
    }

    @Test
    public void savedLoginGoesThroughSplashToTheTabs() {
        // Seeding stored credentials before Splash opens makes Splash log in by itself with the
        // one-child account.
        PrefsHolder.loginPrefs.edit().putString("parentstel", ONE_CHILD_PHONE).putString("parentspwd", ONE_CHILD_PWD).apply();
        Splash splash = open(Splash.class);
        // Waits for the asynchronous login reply: childrenid keeps the default -1 until the reply
        // writes the child id, which is 1 for this account.
        await(() -> PrefsHolder.loginPrefs.getInt("childrenid", -1) == 1);
        assertEquals("1", PrefsHolder.loginPrefs.getString("parentsid", ""));
        assertEquals("王小雨", PrefsHolder.loginPrefs.getString("childrenname", ""));
        assertEquals("阳光幼儿园", PrefsHolder.loginPrefs.getString("nurseryName", ""));
        // The tabs intent is only read after the delay, so it comes from the delayed navigation
        // and not from the login callback.
        passSplashDelay();
        assertEquals(MainTabActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // A parent with two children who closed the app before choosing one is asked to choose again.
        PrefsHolder.loginPrefs.edit().clear().apply();
        // Logging in the two-children account through Login stores its credentials but no chosen
        // child; the started-activity intents are cleared so the ones read below come from the
        // second Splash.
        shadowOf(logIn(TWO_CHILDREN_PHONE, TWO_CHILDREN_PWD)).clearNextStartedActivities();
        Splash again = open(Splash.class);
        // Waits for the second Splash to mark itself finishing, then passes the delay so its
        // navigation has run before the intent is read.
        await(again::isFinishing);
        passSplashDelay();
        assertEquals(ChooseBabyActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The null second intent shows that Splash started exactly one activity, not ChooseBaby
        // followed by the tabs.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void oneChildParentLogsInToTheTabs() {
        Login login = logIn(ONE_CHILD_PHONE, ONE_CHILD_PWD);
        assertEquals("登录成功", latestToast());
        // A parent with one child skips ChooseBaby and goes straight to the tabs; the prefs below
        // hold the ids and display name taken from the login reply.
        assertEquals(MainTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", PrefsHolder.loginPrefs.getString("parentsid", ""));
        assertEquals(1, PrefsHolder.loginPrefs.getInt("childrenid", -1));
        assertEquals(1, PrefsHolder.loginPrefs.getInt("classid", -1));
        assertEquals("王小雨妈妈", PrefsHolder.loginPrefs.getString("dynamic_username", ""));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        Login login = open(Login.class);
        // Validation runs in order: an empty phone is reported first, so filling only the phone
        // then moves the message on to the password.
        click(login.findViewById(R.id.btn_login));
        assertEquals("请输入手机号", latestToast());
        ((EditText) login.findViewById(R.id.username)).setText(ONE_CHILD_PHONE);
        click(login.findViewById(R.id.btn_login));
        assertEquals("请输入密码", latestToast());
        ((EditText) login.findViewById(R.id.password)).setText("000000");
        click(login.findViewById(R.id.btn_login));
        // The wrong-password message comes from the server reply, so it arrives asynchronously and
        // is awaited rather than asserted at once.
        await(() -> "手机号或密码错误".equals(latestToast()));
        assertFalse(login.isFinishing());
        // A failed login keeps the screen open and writes no parentsid.
        assertEquals("", PrefsHolder.loginPrefs.getString("parentsid", ""));
    }

    @Test
    public void twoChildrenParentChoosesABabyThenSeesTheTabs() throws Exception {
        ChooseBabyActivity choose = follow(logIn(TWO_CHILDREN_PHONE, TWO_CHILDREN_PWD));
        RecyclerView list = choose.findViewById(R.id.rv_choose_baby);
        // settle(0) runs pending main-looper work so the list lays out its rows and the second
        // view holder exists.
        settle(0);
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        TextView name = second.itemView.findViewById(R.id.tv_baby_name);
        assertEquals("李安安", name.getText().toString());
        // A positive width and height show the row was measured and laid out, not just bound.
        assertTrue(name.getWidth() > 0 && name.getHeight() > 0);
        click(second.itemView);
        // Choosing the second child stores its id 3 and name, and a display name built from the
        // child's name with the parent role.
        assertEquals(3, PrefsHolder.loginPrefs.getInt("childrenid", -1));
        assertEquals("李安安", PrefsHolder.loginPrefs.getString("childrenname", ""));
        assertEquals("李安安爸爸", PrefsHolder.loginPrefs.getString("dynamic_username", ""));
        assertTrue(choose.isFinishing());
        assertEquals(MainTabActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() throws Exception {
        Login login = open(Login.class);
        click(login.findViewById(R.id.tv_register));
        RegisterActivity register = follow(login);
        ((EditText) register.findViewById(R.id.username)).setText("13900000009");
        click(register.findViewById(R.id.btn_get_validate));
        // Requesting a code writes a message under the SMSSDK log tag; the test waits for it
        // instead of reading a code from a real SMS.
        await(() -> !ShadowLog.getLogsForTag("SMSSDK").isEmpty());
        // The code is the last space-separated word of the first message; a message ending in "
        // 1234" would give "1234".
        String sms = ShadowLog.getLogsForTag("SMSSDK").get(0).msg;
        ((EditText) register.findViewById(R.id.validate)).setText(sms.substring(sms.lastIndexOf(' ') + 1));
        ((EditText) register.findViewById(R.id.password)).setText("999999");
        ((EditText) register.findViewById(R.id.repeat_password)).setText("999999");
        ((EditText) register.findViewById(R.id.nickname)).setText("赵敏");
        click(register.findViewById(R.id.btn_register));
        await(register::isFinishing);
        assertEquals("注册成功", latestToast());
        // Looks up the new parent row by phone number to check the nickname was stored as
        // parentsname.
        Map<String, Object> parent = server.store().first("parents", "parentstel", "13900000009");
        assertEquals("赵敏", parent.get("parentsname"));

        // Resets toasts so latestToast below reports the login's message, not the registration's.
        ShadowToast.reset();
        logIn("13900000009", "999999");
        assertEquals("登录成功", latestToast());
        // The parentsid that login writes must equal the id of the row that registration created.
        assertEquals(String.valueOf(parent.get("id")), PrefsHolder.loginPrefs.getString("parentsid", ""));
    }

    @Test
    public void registerRefusesMissingFieldsDifferentRepeatAndWrongCode() {
        RegisterActivity register = open(RegisterActivity.class);
        // Asking for a code with no phone number is refused locally with the phone prompt.
        click(register.findViewById(R.id.btn_get_validate));
        assertEquals("请输入手机号", latestToast());
        // Each step fills one more field and expects the prompt for the next missing one; the
        // passwords differ on purpose, so the mismatch is reported only once all five fields are
        // filled.
        String[][] steps = {{"username", "13900000009", "请输入验证码"}, {"validate", "0000", "请输入密码"},
                {"password", "999999", "请再次输入密码"}, {"repeat_password", "999998", "请输入昵称"},
                {"nickname", "赵敏", "两次输入的密码不一致"}};
        for (String[] step : steps) {
            // Resolves the field name in the step to its view id by name, so "repeat_password"
            // finds R.id.repeat_password.
            int id = register.getResources().getIdentifier(step[0], "id", register.getPackageName());
            ((EditText) register.findViewById(id)).setText(step[1]);
            click(register.findViewById(R.id.btn_register));
            assertEquals(step[2], latestToast());
        }
        ((EditText) register.findViewById(R.id.repeat_password)).setText("999999");
        ((EditText) register.findViewById(R.id.validate)).setText("abc");
        click(register.findViewById(R.id.btn_get_validate));
        click(register.findViewById(R.id.btn_register));
        await(() -> "验证码错误,修改密码失败!".equals(latestToast()));
        // Gives any late reply time to run before checking that no parent row was created for the
        // number.
        settle(300);
        assertNull(server.store().first("parents", "parentstel", "13900000009"));
    }

    @Test
    public void mainTabsShowFiveTabsAndOpenOnDynamics() {
        // Stores a one-child session so MainTabActivity opens as a logged-in parent.
        logInOneChild();
        MainTabActivity tabs = open(MainTabActivity.class);
        TabHost host = tabs.getTabHost();
        assertEquals(5, host.getTabWidget().getTabCount());
        assertEquals("tab_note", host.getCurrentTabTag());
        // The default tab is tab_note, and the hosted activity is GrowthNoteActivity, so the tab
        // really started a child activity.
        assertTrue(tabs.getCurrentActivity() instanceof GrowthNoteActivity);
        // The push alias logged under the JPush tag must contain 2_1 for this account.
        assertTrue(ShadowLog.getLogsForTag("JPush").stream().anyMatch(l -> l.msg.contains("alias=2_1")));

        click(tabs.findViewById(R.id.btn_tab_person));
        assertTrue(tabs.getCurrentActivity() instanceof PersonActivity);
        click(tabs.findViewById(R.id.btn_tab_home));
        HomeActivity home = (HomeActivity) tabs.getCurrentActivity();
        RecyclerView grid = home.findViewById(R.id.guidance_list);
        // Lays out the home grid so its cells exist as children; the loop then clicks the cell
        // labelled 选课.
        layOut(grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if ("选课".equals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_home_content)).getText().toString())) {
                click(grid.getChildAt(i));
            }
        }
        Intent cell = shadowOf(home).getNextStartedActivity();
        assertEquals(ZxChooseCourseActivity.class.getName(), cell.getComponent().getClassName());
        // The cell passes its label as the title extra of the activity it starts.
        assertEquals("选课", cell.getStringExtra("title"));

        // Back on the tab screen asks for confirmation in a dialog and leaves the activity
        // running.
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("确定要退出应用吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(tabs.isFinishing());
    }

    @Test
    public void pushOpenedStartsUpdateOnType7AndTheTabsOtherwise() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"msg_type\":\"7\"}"));
        // Runs the main looper so the registered receiver handles the broadcast before the started
        // service and activity are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Type 7 starts only UpdateService and no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"msg_type\":\"3\",\"id\":\"12\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("isjpush", false));
        assertEquals("{\"msg_type\":\"3\",\"id\":\"12\"}", opened.getStringExtra("cn.jpush.android.EXTRA"));
        // The receiver starts the activity from a non-activity context, so FLAG_ACTIVITY_NEW_TASK
        // must be set.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(shadowOf(app).getNextStartedService());

        // An empty msg_type is handled like any non-7 type and opens the tabs.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"msg_type\":\"\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Robolectric runs no SMSSDK handler clean-up of its own: RegisterActivity's onDestroy does it on a phone. */
    @After
    public void dropSmsHandlers() {
        SMSSDK.unregisterAllEventHandler();
    }

    private static void passSplashDelay() {
        // Advances the paused main looper's clock by three seconds, running every task posted with
        // a delay up to that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
