/*
 * Robolectric tests that drive the profile screen and each screen it opens against a test backend,
 * whose store they read and change directly. Most tests log in the one-child account through
 * openPerson, tap views and answer dialogs by their buttons. They then check toasts, the login
 * shared preferences and server rows, using await on a condition or settle before each assertion
 * that depends on asynchronous work. Several tests reopen a screen to show a value was kept and
 * not only displayed. The helpers at the end find a fragment's view inside the edit activity and
 * read a view's text.
 */
package com.draroren.xqjyp.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.draroren.xqjyp.About;
import com.draroren.xqjyp.AppTestBase;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.Login;
import com.draroren.xqjyp.config.AppConfig;
import com.draroren.xqjyp.controls.UpdateService;
import com.draroren.xqjyp.func.home.leave.AskForLeaveActivity;
import com.draroren.xqjyp.func.home.physical.PhysicalExaminationActivity;
import com.draroren.xqjyp.func.mine.ChooseBabyActivity;
import com.draroren.xqjyp.func.mine.FeedBackActivity;
import com.draroren.xqjyp.func.mine.ModifyBabyInfoFragment;
import com.draroren.xqjyp.func.mine.ModifyParentInfoFragment;
import com.draroren.xqjyp.func.mine.ModifyPassword;
import com.draroren.xqjyp.func.mine.ModifyUserInfoActivity;
import com.draroren.xqjyp.func.mine.PersonActivity;
import com.draroren.xqjyp.func.mine.RelationInviteActivity;
import com.draroren.xqjyp.func.mine.RelationListActivity;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.server.Store;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

/** The 我 tab: J85 overview, J86/J87 profile and avatars, J09 password, J88 ring, J89 cache, J90/J103 update,
 *  J91 about, J84 feedback, J92/J93 relatives, J08 log out. */
public class MineTest extends AppTestBase {

    @Test
    public void overviewShowsParentAndChild() {
        // openPerson logs in the one-child account, so the title, child name and phone below
        // belong to that account.
        PersonActivity person = openPerson();
        assertEquals("我的", text(person, R.id.tv_title));
        assertEquals("王小雨", text(person, R.id.tv_child));
        assertEquals("当前用户：13800000001", text(person, R.id.tv_username));
        // No card number is set for this account, so the QR code tap only shows the toast asking
        // for one.
        click(person.findViewById(R.id.fl_qrcode));
        assertEquals("请先设置您的卡号！", latestToast());
    }

    @Test
    public void editParentAndChildInfoAndSeeItAgain() throws Exception {
        PersonActivity person = openPerson();
        // follow(person) yields the edit screen that this tap starts, with the parent and child
        // pages in its pager.
        click(person.findViewById(R.id.switch_child));
        ModifyUserInfoActivity modify = follow(person);
        View parent = fragment(modify, ModifyParentInfoFragment.class);
        // The parent page fills its fields after a load, so the test waits for the stored name
        // before reading the phone.
        await(() -> field(parent, R.id.et_name).equals("王芳"));
        assertEquals("13800000001", field(parent, R.id.tv_phone));
        ((EditText) parent.findViewById(R.id.et_name)).setText("王芳芳");
        ((EditText) parent.findViewById(R.id.et_weixin)).setText("wff");
        // tv_right2 saves the page that is current: here the parent page, later the child page
        // after the pager moves.
        click(modify.findViewById(R.id.tv_right2));
        // The wait is on the login prefs, so the server row is only checked once the save has
        // finished on the app's side.
        await(() -> "王芳芳".equals(PrefsHolder.loginPrefs.getString("parentsname", "")));
        assertEquals("王芳芳", server.store().find("parents", 1).get("parentsname"));
        assertEquals("wff", server.store().find("parents", 1).get("weixin"));

        ((ViewPager) modify.findViewById(R.id.story_view_pager)).setCurrentItem(1);
        View baby = fragment(modify, ModifyBabyInfoFragment.class);
        await(() -> field(baby, R.id.et_hobby).equals("画画"));
        assertEquals("妈妈", field(baby, R.id.tv_relation));
        // The field shows the date of 1577808000000 ms in the local time zone, so the expected
        // text is built with the same pattern instead of being written out.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(1577808000000L), field(baby, R.id.tv_birthday));
        ((EditText) baby.findViewById(R.id.et_name)).setText("王小雨点");
        ((EditText) baby.findViewById(R.id.et_hobby)).setText("跳舞");
        ((EditText) baby.findViewById(R.id.et_remark)).setText("不吃辣");
        click(modify.findViewById(R.id.tv_right2));
        await(() -> "王小雨点".equals(PrefsHolder.loginPrefs.getString("childrenname", "")));
        Map<String, Object> child = server.store().find("children", 1);
        assertEquals("王小雨点", child.get("childname"));
        assertEquals("跳舞", child.get("hobby"));
        assertEquals("不吃辣", child.get("remark"));
        // Store.num reads the stored value as a long; the birthday stays at 1577808000 seconds,
        // unchanged by the edit.
        assertEquals(1577808000L, Store.num(child.get("birthday")));
        // A fresh profile screen must already show the new child name.
        assertEquals("王小雨点", text(open(PersonActivity.class), R.id.tv_child));

        // A second edit screen reloads both pages, and one await requires both saved values
        // together.
        ModifyUserInfoActivity again = open(ModifyUserInfoActivity.class);
        View parentAgain = fragment(again, ModifyParentInfoFragment.class);
        View babyAgain = fragment(again, ModifyBabyInfoFragment.class);
        await(() -> field(parentAgain, R.id.et_name).equals("王芳芳") && field(babyAgain, R.id.et_remark).equals("不吃辣"));
    }

    @Test
    public void changeChildAvatarThroughPickerAndCrop() throws Exception {
        PersonActivity person = openPerson();
        // Both permissions are granted before the tap, so the avatar flow runs with camera and
        // storage held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(person.findViewById(R.id.iv_child_avatar));
        ModifyUserInfoActivity modify = follow(person);
        click(fragment(modify, ModifyBabyInfoFragment.class).findViewById(R.id.iv_avatar));
        // The picker is started for result, and its intent is needed to hand the result back to
        // the same request.
        Intent picker = shadowOf(modify).getNextStartedActivityForResult().intent;
        File photo = new File(modify.getCacheDir(), "picked.jpg");
        // A real 400×300 JPEG is written so the path sent in SELECTED_PHOTOS points at a readable
        // image.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(modify).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(photo.getPath()))));

        // After the pick the app starts a crop for result, and its EXTRA_OUTPUT Uri names where
        // the cropped file must appear.
        Intent crop = shadowOf(modify).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The 250×250 image is written at that Uri's path before the OK result is delivered, so
        // the app finds a cropped file there.
        ImageIO.write(new BufferedImage(250, 250, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        shadowOf(modify).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // The upload runs asynchronously, and it is done once prefs hold a path beginning with
        // /uploads/1.
        await(() -> PrefsHolder.loginPrefs.getString("childavatar", "").startsWith("/uploads/1."));
        String path = PrefsHolder.loginPrefs.getString("childavatar", "");
        // Prefs, the child row and the server's uploads must all agree on the same path.
        assertEquals(path, server.store().find("children", 1).get("childavatar"));
        assertNotNull(server.store().upload(path));
    }

    @Test
    public void changePasswordChecksTheFormAndTheNewOneLogsIn() throws Exception {
        // Setting the seeded leave's applytime to now, in epoch seconds, keeps it within the
        // current month, so leavesShow finds one row.
        server.store().find("leaves", 1).put("applytime", System.currentTimeMillis() / 1000);
        PersonActivity person = openPerson();
        // Examinations and leaves are checked before and after the change, showing both screens
        // keep loading across it.
        examinationsShow(2);
        leavesShow();
        click(person.findViewById(R.id.tr_motify_pass));
        ModifyPassword form = follow(person);
        assertEquals("修改密码", text(form, R.id.tv_title));
        // The first rule checked is that the old password is not empty.
        click(form.findViewById(R.id.tv_right));
        assertEquals("请输入原密码", latestToast());
        ((EditText) form.findViewById(R.id.et_old_password)).setText("999999");
        ((EditText) form.findViewById(R.id.et_new_password)).setText("abc123");
        ((EditText) form.findViewById(R.id.et_repeat_password)).setText("abc124");
        // The new and repeated values differ in one character (abc123 vs abc124), and the mismatch
        // toast is there at once, with no wait.
        click(form.findViewById(R.id.tv_right));
        assertEquals("两次输入的密码不一致", latestToast());
        ((EditText) form.findViewById(R.id.et_repeat_password)).setText("abc123");
        click(form.findViewById(R.id.tv_right));
        // With matching new values but a wrong old one, the refusal comes back asynchronously, so
        // the toast is awaited and the form stays open.
        await(() -> "原密码错误".equals(latestToast()));
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.et_old_password)).setText(ONE_CHILD_PWD);
        click(form.findViewById(R.id.tv_right));
        // With the right old password the form finishes once the save succeeds.
        await(form::isFinishing);
        assertEquals("abc123", server.store().find("parents", 1).get("password"));
        // Both the server row and the stored login password now hold abc123.
        assertEquals("abc123", PrefsHolder.loginPrefs.getString("parentspwd", ""));
        examinationsShow(2);
        leavesShow();

        ShadowToast.reset();
        // Toasts are reset first so latestToast sees only this attempt: the old password is
        // refused and the login screen stays open.
        assertFalse(logIn(ONE_CHILD_PHONE, ONE_CHILD_PWD).isFinishing());
        assertEquals("手机号或密码错误", latestToast());
        ShadowToast.reset();
        // The new password logs in and finishes the login screen.
        assertTrue(logIn(ONE_CHILD_PHONE, "abc123").isFinishing());
    }

    @Test
    public void ringModeIsKeptForTheNextVisit() {
        PersonActivity person = openPerson();
        // The ring row opens a dialog whose neutral button selects vibration.
        click(person.findViewById(R.id.tr_ring));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // settle(0) lets queued work run before the label and toast are read.
        settle(0);
        assertEquals("振动", text(person, R.id.tv_ring));
        assertEquals("已设为振动提醒", latestToast());
        // A new profile screen still shows vibration, so the mode was stored and not only
        // displayed.
        assertEquals("振动", text(open(PersonActivity.class), R.id.tv_ring));
    }

    @Test
    public void clearCacheDeletesAudioAndImages() throws Exception {
        // One one-byte file in each cache directory gives the clear something to delete.
        File audio = new File(AppConfig.audioDir, "a.mp3"), image = new File(AppConfig.imagesDir, "b.jpg");
        // The directories are made first because Files.write fails when the parent directory does
        // not exist.
        audio.getParentFile().mkdirs();
        image.getParentFile().mkdirs();
        Files.write(audio.toPath(), new byte[] {1});
        Files.write(image.toPath(), new byte[] {2});
        PersonActivity person = openPerson();
        // The tap opens a confirmation dialog, and its positive button is pressed next.
        click(person.findViewById(R.id.emptyCache));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
        // The whole directories are gone, not only the files inside them.
        assertFalse(new File(AppConfig.audioDir).exists());
        assertFalse(new File(AppConfig.imagesDir).exists());
        assertEquals("缓存已清除", latestToast());
    }

    @Test
    public void updateCheckOffersTheDownloadOnlyForANewerVersion() {
        PersonActivity person = openPerson();
        // The stored version is not newer yet, so the check answers with the up-to-date toast.
        click(person.findViewById(R.id.tr_update));
        await(() -> "已是最新版本".equals(latestToast()));

        // Raising the stored uerbP_ver to 2 makes the next check find a newer version.
        server.store().table("app_version").get(0).put("uerbP_ver", 2);
        click(person.findViewById(R.id.tr_update));
        // ProgressDialog is itself an AlertDialog, so it is excluded to wait for the showing offer
        // dialog instead of a progress one.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
        // Accepting the offer starts UpdateService with AppConfig.apkUrl as its apkUrl extra.
        Intent service = shadowOf(person).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals(AppConfig.apkUrl, service.getStringExtra("apkUrl"));
    }

    @Test
    public void updateServiceDownloadsOffersInstallAndStops() throws Exception {
        // The service is started directly with the same extra that the profile screen passes.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class).putExtra("apkUrl", AppConfig.apkUrl);
        // startCommand(0, 1) passes flags 0 and start id 1, and the test then waits for the
        // service to stop itself.
        Service service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
        await(() -> shadowOf(service).isStoppedBySelf());
        File apk = new File(AppConfig.rootDir, "uerbP.apk");
        // The apk written under rootDir must match the server's upload byte for byte.
        assertTrue(Arrays.equals(server.store().upload("/uploads/app/uerbP.apk"), Files.readAllBytes(apk.toPath())));
        // Install is offered by starting a view activity with the Android package MIME type.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aboutLoadsTheNurserysPage() throws Exception {
        PersonActivity person = openPerson();
        click(person.findViewById(R.id.about));
        About about = follow(person);
        String url = shadowOf((WebView) about.findViewById(R.id.wv_about)).getLastLoadedUrl();
        // The URL is the assertion message so a failure shows it, and only its prefix up to
        // nurseryid=1& is fixed.
        assertTrue(url, url.startsWith("http://portal.example/version.php?s=/Version/about_us&nurseryid=1&"));
        // Fetching the loaded URL shows the page really carries the nursery's about text.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("关于阳光幼儿园"));
        }
    }

    @Test
    public void appFeedbackRefusesEmptyTextAndStoresIt() throws Exception {
        PersonActivity person = openPerson();
        click(person.findViewById(R.id.feedBack));
        FeedBackActivity feedback = follow(person);
        // An empty text is refused with a toast.
        click(feedback.findViewById(R.id.tv_right));
        assertEquals("请先填写内容", latestToast());
        ((EditText) feedback.findViewById(R.id.disp_txt)).setText("希望增加夜间模式");
        click(feedback.findViewById(R.id.tv_right));
        await(feedback::isFinishing);
        // The row is found by its content, and kind app with parentsid 1 ties it to the logged-in
        // parent.
        Map<String, Object> row = server.store().first("feedback", "content", "希望增加夜间模式");
        assertEquals("app", row.get("kind"));
        assertEquals(1L, Store.num(row.get("parentsid")));

        // With the backend stopped, a second send ends in the error toast and the screen stays
        // open.
        stopBackend();
        FeedBackActivity again = open(FeedBackActivity.class);
        ((EditText) again.findViewById(R.id.disp_txt)).setText("希望增加夜间模式");
        click(again.findViewById(R.id.tv_right));
        await(() -> "出错了，请稍后再试".equals(latestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void inviteRefusesBadPhoneOrNoRelationAndStoresTheInvitation() throws Exception {
        RelationInviteActivity invite = openInvite();
        EditText phone = invite.findViewById(R.id.et_phone_num);
        click(invite.findViewById(R.id.btn_send));
        assertEquals("请输入正确的手机号", latestToast());
        // A ten-digit number is refused like an empty field, while eleven digits pass the phone
        // check.
        phone.setText("1391234567");
        click(invite.findViewById(R.id.btn_send));
        assertEquals("请输入正确的手机号", latestToast());
        phone.setText("13912345678");
        click(invite.findViewById(R.id.btn_send));
        // A valid phone with no relation chosen is refused next.
        assertEquals("请选择与宝宝的关系", latestToast());

        // The dialog's list item at index 2 is stored as cprelation 3, one more than its index.
        click(invite.findViewById(R.id.tv_relationship));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals("爷爷", text(invite, R.id.tv_relationship));
        click(invite.findViewById(R.id.btn_send));
        await(() -> "邀请已发送".equals(latestToast()));
        // A sent invite clears the phone field.
        assertEquals("", phone.getText().toString());
        Map<String, Object> row = server.store().first("cp_invites", "parentstel", "13912345678");
        assertEquals(3L, Store.num(row.get("cprelation")));
        assertEquals(1L, Store.num(row.get("childid")));
    }

    @Test
    public void relativesListRemovesATappedRow() throws Exception {
        RelationInviteActivity invite = openInvite();
        // btn_invite opens the list of the child's relatives.
        click(invite.findViewById(R.id.btn_invite));
        RelationListActivity list = follow(invite);
        RecyclerView rows = ((SuperRecyclerView) list.findViewById(R.id.notice_list)).getRecyclerView();
        // The list fills after a load, and one relative is expected.
        await(() -> rows.getAdapter().getItemCount() == 1);
        View row = row(rows, 0);
        // Each row is a single TextView holding the relation, two spaces, then the phone.
        assertEquals("爸爸  13900000003", ((TextView) row).getText().toString());
        click(row);
        // Tapping a row deletes it, and the toast and the emptied adapter are awaited together.
        await(() -> "已删除".equals(latestToast()) && rows.getAdapter().getItemCount() == 0);
        // No invite rows remain for child 1 on the server.
        assertTrue(server.store().select("cp_invites", "childid", 1).isEmpty());
    }

    @Test
    public void logOutClearsThePrefsAndOpensLogin() throws Exception {
        PersonActivity person = openPerson();
        // Examinations are shown for the first account before logout, so the later count of 1
        // shows the list follows the chosen child.
        examinationsShow(2);
        click(person.findViewById(R.id.tr_logout));
        Intent next = shadowOf(person).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        // Login starts as a new task that clears the old one, so back cannot return to the
        // profile.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        // Logging out empties every login pref.
        assertTrue(PrefsHolder.loginPrefs.getAll().isEmpty());
        assertTrue(person.isFinishing());

        // The other parent logs in and chooses 李乐乐: 体检 shows that child's one examination.
        ShadowToast.reset();
        // The two-children account goes through the chooser, and its first row picks the child.
        ChooseBabyActivity chooser = follow(logIn(TWO_CHILDREN_PHONE, TWO_CHILDREN_PWD));
        click(row(chooser.findViewById(R.id.rv_choose_baby), 0));
        examinationsShow(1);
    }

    /**
     * Each call logs the one-child account in again and opens a fresh profile screen.
     */
    private static PersonActivity openPerson() {
        logInOneChild();
        return open(PersonActivity.class);
    }

    /** Opens 体检 from the home grid and waits for this many examinations of the current child. */
    private static void examinationsShow(int count) {
        PhysicalExaminationActivity exams = fromHome("体检");
        RecyclerView list = ((SuperRecyclerView) exams.findViewById(R.id.rv_health_list)).getRecyclerView();
        await(() -> list.getAdapter().getItemCount() == count);
    }

    /** 请假 asks with FamilyApi's cached login: this month's request shows. */
    private static void leavesShow() {
        AskForLeaveActivity leaves = fromHome("请假");
        RecyclerView list = ((SuperRecyclerView) leaves.findViewById(R.id.rv_leave_list)).getRecyclerView();
        // count(list) is used here where examinationsShow reads the adapter's item count.
        await(() -> count(list) == 1);
    }

    private static RelationInviteActivity openInvite() throws Exception {
        PersonActivity person = openPerson();
        click(person.findViewById(R.id.relations_invite));
        RelationInviteActivity invite = follow(person);
        // The helper returns only once the latest dialog is no longer showing, so callers never
        // tap behind a dialog.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        return invite;
    }

    /**
     * Returns the view of the first fragment of the given type, and fails with the type's name
     * instead of returning null.
     */
    private static View fragment(ModifyUserInfoActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Works for any TextView, so it reads EditText fields and plain labels alike.
     */
    private static String field(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
