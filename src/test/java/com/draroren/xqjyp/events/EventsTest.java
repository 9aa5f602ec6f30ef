/*
 * Walks the parent app's activity list, activity and course detail pages, camera screens, indoor
 * readings and website news against the test backend, changing server.store() rows before a screen
 * opens to steer what it shows. The @Before step clears static state so each test logs in from
 * scratch, and one test calls it again mid-way to switch accounts. Tests reach screens from home,
 * follow started intents into the next activity and poll with await, because every list fills from
 * an asynchronous reply. The helpers at the end unwrap a SuperRecyclerView's inner list or a pager
 * page and wait until it holds an expected number of rows.
 */
package com.draroren.xqjyp.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.draroren.xqjyp.ActionDetailActivity;
import com.draroren.xqjyp.AppTestBase;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.UerbParentsApplication;
import com.draroren.xqjyp.activity.ActionShareActivity;
import com.draroren.xqjyp.api.FamilyApi;
import com.draroren.xqjyp.func.home.camera.CameraActivity;
import com.draroren.xqjyp.func.home.camera.CameraRealPlayActivity;
import com.draroren.xqjyp.func.home.iot.IotActivity;
import com.draroren.xqjyp.func.home.website.WebsiteActivity;
import com.draroren.xqjyp.func.home.website.WebsiteDetailActivity;
import com.draroren.xqjyp.func.home.website.WebsiteFragment;
import com.draroren.xqjyp.func.home.zxchoosecourse.ZxChooseCourseActivity;
import com.draroren.xqjyp.func.home.zxchoosecourse.ZxCourseDetailActivity;
import com.draroren.xqjyp.server.Json;
import com.draroren.xqjyp.server.Store;
import com.draroren.xqjyp.widget.HorizontalScrollTabView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.videogo.openapi.bean.EZCameraInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** J39–J44 activities and cameras, J54 indoor readings, J79 website news, J80–J81 course selection. */
public class EventsTest extends AppTestBase {

    /** A fresh process: no camera account and no ids cached from an earlier login. */
    @Before
    public void freshProcess() {
        // Both values are static, so without this reset a camera account or cached ids from an
        // earlier test would carry over.
        UerbParentsApplication.setEZVideoInfo(null);
        FamilyApi.logout();
    }

    @Test
    public void activitiesOfTheNurseryNewestFirstFromCacheOfflineAndForAnotherNursery() throws Exception {
        // A second nursery is added and class 1 moved into it, so the switch dialog lists a class
        // there and that nursery's activities can be paged.
        server.store().insert("nurseries", Json.obj("id", 2, "nurseryname", "明天幼儿园"));
        server.store().find("classes", 1).put("nurseryid", 2);
        server.store().insert("activities", Json.obj("id", 4, "nurseryid", 2, "title", "六一游园会", "name", "明天幼儿园",
                "picurl", "", "startdate", 1748750400, "enddate", 1748750400, "is_baoming", 1, "url", "http://parents.example/a4"));
        // Ten more activities with later ids than 4 make 11 for the nursery, so the first page of
        // 10 ends before activity 4, which arrives with the next page.
        for (int k = 1; k <= 10; k++) {
            server.store().insert("activities", Json.obj("nurseryid", 2, "title", "第" + k + "期家长课堂", "name", "明天幼儿园",
                    "picurl", "", "startdate", 1748750400, "enddate", 1748750400, "is_baoming", 0, "url", "http://parents.example/c"));
        }
        logIn(TWO_CHILDREN_PHONE, TWO_CHILDREN_PWD);
        ActionShareActivity list = fromHome("幼儿园活动");
        assertEquals("幼儿园活动", text(list, R.id.tv_title));
        // The seeded nursery has three activities, newest first, whose states read empty, 可报名 and
        // 已报名.
        RecyclerView rows = rows(list, R.id.lv_action_share, 3);
        assertEquals("寒假读书分享会", text(row(rows, 0), R.id.tv_action_title));
        assertEquals("2025-02-10 - 2025-02-12", text(row(rows, 0), R.id.tv_action_date));
        assertEquals("", text(row(rows, 0), R.id.tv_action_state));
        assertEquals("可报名", text(row(rows, 1), R.id.tv_action_state));
        assertEquals("已报名", text(row(rows, 2), R.id.tv_action_state));

        // The rows are copied, the table emptied and the network cut, so the offline screen can
        // only show what the earlier load cached; both are restored afterwards.
        List<Map<String, Object>> activities = new ArrayList<>(server.store().table("activities"));
        server.store().table("activities").clear();
        network(false);
        ActionShareActivity offline = fromHome("幼儿园活动");
        assertEquals("春季亲子运动会", text(row(rows(offline, R.id.lv_action_share, 3), 2), R.id.tv_action_title));
        network(true);
        server.store().table("activities").addAll(activities);

        ActionShareActivity online = fromHome("幼儿园活动");
        rows(online, R.id.lv_action_share, 3);
        // The switch button opens a dialog whose list has no direct accessor, so firstList digs it
        // out of the window's views.
        click(online.findViewById(R.id.btn_switch));
        ListView classes = firstList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("明天幼儿园 小一班", classes.getAdapter().getItem(1));
        classes.performItemClick(null, 1, 1);
        RecyclerView other = ((SuperRecyclerView) online.findViewById(R.id.lv_action_share)).getRecyclerView();
        await(() -> other.getAdapter().getItemCount() >= 10);
        // Newest first, the tenth added lecture heads the page.
        assertEquals("第10期家长课堂", text(row(other, 0), R.id.tv_action_title));
        row(other, 9); // the end of the first page: the older ones follow
        await(() -> other.getAdapter().getItemCount() == 11);
        assertEquals("六一游园会", text(row(other, 10), R.id.tv_action_title));
        settle(300); // the page after it is empty: the last page is in
        other.scrollBy(0, -5000);
        other.scrollBy(0, 5000); // a further swipe at the end asks for nothing and leaves no spinner
        settle(300);
        // The count stays at 11 and the load-more spinner isn't visible, so the empty last page
        // stopped any further request.
        assertEquals(11, other.getAdapter().getItemCount());
        assertNotEquals(View.VISIBLE, ((SuperRecyclerView) online.findViewById(R.id.lv_action_share)).getMoreProgressView().getVisibility());
    }

    @Test
    public void activityPageOpensOnlyMediaLinksAndHidesSharing() throws Exception {
        logInOneChild();
        ActionShareActivity list = fromHome("幼儿园活动");
        // Row 0 is activity 3, the newest, so its URL is what the detail page must load.
        click(row(rows(list, R.id.lv_action_share, 3), 0));
        ActionDetailActivity detail = follow(list);
        assertEquals("活动详情", text(detail, R.id.tv_title));
        WebView page = detail.findViewById(R.id.wv_action_share);
        assertEquals(server.store().find("activities", 3).get("url"), shadowOf(page).getLastLoadedUrl());
        // The page is fetched from the test backend to check that it renders the activity's title
        // and dates.
        String html = webPage(shadowOf(page).getLastLoadedUrl(), null);
        assertTrue(html, html.contains("寒假读书分享会") && html.contains("2025-02-10 - 2025-02-12"));
        backReads(detail);
        // This activity offers no sign-up, so the subscribe button is gone and the right-hand
        // action is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_subscribe).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.tv_right).getVisibility());

        // Clearing the started intents means only the link handlers below can produce one.
        shadowOf(detail).clearNextStartedActivities();
        // An ordinary page link is consumed without starting an activity, while a .mp4 link is
        // handed to an ACTION_VIEW intent for the same URL.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://parents.example/a.html"));
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://parents.example/v/run.mp4"));
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("http://parents.example/v/run.mp4", viewer.getDataString());
    }

    @Test
    public void signingUpIsStoredAndHandedBackToTheList() throws Exception {
        logInOneChild();
        ActionShareActivity list = fromHome("幼儿园活动");
        click(row(rows(list, R.id.lv_action_share, 3), 1));
        // The started intent is kept so that the detail's result can later be delivered against
        // it.
        Intent started = shadowOf(list).peekNextStartedActivity();
        ActionDetailActivity detail = follow(list);
        TextView subscribe = detail.findViewById(R.id.btn_subscribe);
        assertEquals(View.VISIBLE, subscribe.getVisibility());
        assertEquals("我要报名", subscribe.getText().toString());
        server.store().find("activities", 2).put("is_baoming", 0); // sign-up closed meanwhile: refused, nothing marked
        click(subscribe);
        await(() -> "该活动不可报名".equals(latestToast()));
        assertEquals("我要报名", subscribe.getText().toString());
        server.store().find("activities", 2).put("is_baoming", 1);
        click(subscribe);
        await(() -> "已报名".equals(subscribe.getText().toString()));
        assertEquals("报名成功", latestToast());
        // The stored sign-up records the logged-in parent's child id, child name and phone.
        Map<String, Object> signup = server.store().first("activity_signups", "activityid", 2, "parentsid", 1);
        assertEquals("1", Store.str(signup.get("childid")));
        assertEquals("王小雨", signup.get("childname"));
        assertEquals(ONE_CHILD_PHONE, signup.get("phone"));

        detail.onBackPressed();
        // Going back sets result code 1, and the test passes it to the list by hand because
        // Robolectric doesn't deliver it on its own.
        assertEquals(1, shadowOf(detail).getResultCode());
        shadowOf(list).receiveResult(started, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("已报名", text(row(rows(list, R.id.lv_action_share, 3), 1), R.id.tv_action_state));
        click(row(rows(list, R.id.lv_action_share, 3), 1));
        ActionDetailActivity again = follow(list);
        assertEquals("已报名", text(again, R.id.btn_subscribe));
        // A second tap on an activity already signed up adds nothing: the parent still has one
        // sign-up row.
        click(again.findViewById(R.id.btn_subscribe));
        settle(300);
        assertEquals(1, server.store().select("activity_signups", "parentsid", 1).size());
    }

    @Test
    public void camerasNeedAnAccountAndListOnlyWhatTheCloudHas() throws Exception {
        logInOneChild();
        // Logging in caches the camera account, which the camera screen needs.
        assertNotNull(UerbParentsApplication.getEZVideoInfo());
        // The grant now names a serial that ends up as the cached device, yet the screen lists no
        // camera for it, shows the empty list and stays open.
        server.store().find("camera_grants", 1).put("deviceSerial", "D00000002");
        CameraActivity cameras = fromHome("视频监控");
        assertEquals("视频监控", text(cameras, R.id.tv_title));
        SuperRecyclerView list = cameras.findViewById(R.id.rv_camera);
        await(() -> "D00000002".equals(UerbParentsApplication.getEZVideoInfo().getDeviceList().get(0).getDeviceSerial()));
        await(() -> list.getProgressView().getVisibility() != View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(list.getRecyclerView().isShown());
        assertFalse(cameras.isFinishing());
        // With the backend unreachable, the spinner stops and the network error toast is shown.
        backendReachable(false);
        SuperRecyclerView unreached = ((CameraActivity) fromHome("视频监控")).findViewById(R.id.rv_camera);
        await(() -> unreached.getProgressView().getVisibility() != View.VISIBLE);
        assertEquals("网络错误，请检查网络后重试", latestToast());
        backendReachable(true);

        // Resetting and logging in as the two-children parent leaves no camera account, so the
        // screen toasts and finishes.
        freshProcess();
        logIn(TWO_CHILDREN_PHONE, TWO_CHILDREN_PWD);
        CameraActivity none = fromHome("视频监控");
        assertEquals("错误,您所在幼儿园可能尚不支持视频监控!", latestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void livePlayReportsFailureWithoutStreamAndTurnsToFullscreen() {
        logInOneChild();
        // The camera info comes from a parcel holding a serial, a number and the name that becomes
        // the title.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("D00000001");
        parcel.writeInt(1);
        parcel.writeString("大门口");
        // Rewinding to position 0 makes CREATOR read from the first value written.
        parcel.setDataPosition(0);
        EZCameraInfo camera = EZCameraInfo.CREATOR.createFromParcel(parcel);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraRealPlayActivity.class)
                .putExtra("com.videogo.EXTRA_CAMERA_INFO", camera);
        CameraRealPlayActivity play = open(CameraRealPlayActivity.class, intent);
        assertEquals("大门口", text(play, R.id.tv_title));
        // No stream exists here, so playback fails with this toast.
        await(() -> "播放失败!".equals(latestToast()));
        click(play.findViewById(R.id.fullscreen_button));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
    }

    @Test
    public void indoorReadingsAreGradedAndAMissingDeviceIsToldSo() throws Exception {
        logInOneChild();
        // One reading for the device with a single measuring point, whose PM2.5 of 160 and
        // humidity of 85 are graded below.
        server.store().insert("iot_readings", Json.obj("deviceId", "iot-0001", "timestamp", 1740967200,
                "values", Arrays.asList(Json.obj("title", "操场", "temperature", "12.0", "pm25", "160", "humidity", "85"))));
        IotActivity iot = fromHome("室内环境");
        assertEquals("室内环境", text(iot, R.id.tv_title));
        RecyclerView rows = rows(iot, R.id.rv_record_list, 1);
        assertEquals("操场", text(row(rows, 0), R.id.tv_point_title));
        assertEquals("12.0", text(row(rows, 0), R.id.tv_temperature));
        assertEquals("中度", text(row(rows, 0), R.id.tv_pm25_comment));
        assertEquals("潮湿", text(row(rows, 0), R.id.tv_humidity_comment));
        // Only the leading part of the time is compared, because it is formatted in the default
        // time zone.
        assertTrue(text(iot, R.id.tv_time).startsWith("2025-03-0"));

        // With no readings, the screen says the device has no data and the list stays empty.
        server.store().table("iot_readings").clear();
        IotActivity none = fromHome("室内环境");
        await(() -> "该设备暂无数据".equals(latestToast()));
        assertEquals(0, ((SuperRecyclerView) none.findViewById(R.id.rv_record_list)).getAdapter().getItemCount());
    }

    @Test
    public void websiteNewsByCategoryOpenInTheDetailPage() throws Exception {
        logInOneChild();
        WebsiteActivity site = fromHome("园所网站");
        HorizontalScrollTabView tabs = site.findViewById(R.id.scroll_tab_view);
        // The tabs come from the two seeded website categories, in order.
        await(() -> tabs.getAllTitle() != null && tabs.getAllTitle().size() == 2);
        assertEquals(Arrays.asList("园所新闻", "教育资讯"), tabs.getAllTitle());
        // Fragment 0 is the page of the first category, 园所新闻.
        await(() -> site.getSupportFragmentManager().getFragments().size() > 0);
        Fragment news = site.getSupportFragmentManager().getFragments().get(0);
        assertTrue(news instanceof WebsiteFragment);
        RecyclerView rows = ((SuperRecyclerView) news.getView().findViewById(R.id.rv_website)).getRecyclerView();
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        assertEquals("新学期开学典礼", text(row(rows, 0), R.id.tv_webnews_title));
        assertEquals("2025-02-27", text(row(rows, 1), R.id.tv_webnews_time));

        // Tapping the second news item opens the detail page with that item's title and URL.
        click(row(rows, 1).findViewById(R.id.rl_webnews_item));
        WebsiteDetailActivity detail = follow(site);
        assertEquals("我园开展消防演练", text(detail, R.id.tv_title));
        assertEquals("http://uerb.net/news/1.html", shadowOf((WebView) detail.findViewById(R.id.wv_about)).getLastLoadedUrl());
        String html = webPage("http://uerb.net/news/1.html", null);
        assertTrue(html, html.contains("我园开展消防演练") && html.contains("2025-02-27"));
    }

    @Test
    public void websitePagesOutliveTheirViewAndKeepTheirCategoryWhenRotated() throws Exception {
        logInOneChild();
        // A third category gives the pager three pages.
        server.store().insert("website_types", Json.obj("id", 3, "class_name", "育儿常识"));
        ActivityController<WebsiteActivity> site = Robolectric.buildActivity(WebsiteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebsiteActivity.class).putExtra("title", "园所网站")).setup();
        websites(site.get(), 0, 2);
        WebsiteFragment news = page(site.get(), 0);
        // A pull is started on page 0 and the pager then jumps to page 2, past the default
        // offscreen limit of one page, so page 0 loses its view before the answer arrives.
        news.onRefresh();
        ((ViewPager) site.get().findViewById(R.id.view_pager)).setCurrentItem(2, false); // before the pull's answer
        settle(300);
        assertNull(news.getView());
        // After recreation, page 1 must still show its own category's single row.
        site.recreate();
        assertEquals("学前教育法解读", text(row(websites(site.get(), 1, 1), 0), R.id.tv_webnews_title));
    }

    @Test
    public void coursesShowWhichAreFull() throws Exception {
        logInOneChild();
        ZxChooseCourseActivity courses = fromHome("选课");
        // Three seeded courses, where only the second is full.
        RecyclerView rows = rows(courses, R.id.rv_list, 3);
        assertEquals("创意美术", text(row(rows, 0), R.id.tv_course_title));
        assertEquals("限制人数：10人", text(row(rows, 0), R.id.tv_course_max_limit));
        assertEquals("选课时间：2025-03-10 - 2025-06-30", text(row(rows, 0), R.id.tv_course_time_range));
        assertEquals(View.INVISIBLE, row(rows, 0).findViewById(R.id.tv_course_status).getVisibility());
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.tv_course_status).getVisibility());
        assertEquals("人数已满", text(row(rows, 1), R.id.tv_course_status));

        click(row(rows, 1));
        ZxCourseDetailActivity full = follow(courses);
        // On a full course the detail button reads 人数已满 and can't be clicked.
        assertEquals("人数已满", text(full, R.id.btn_subscribe));
        assertFalse(full.findViewById(R.id.btn_subscribe).isClickable());

        backendReachable(false);
        SuperRecyclerView unreached = ((ZxChooseCourseActivity) fromHome("选课")).findViewById(R.id.rv_list);
        await(() -> unreached.getProgressView().getVisibility() != View.VISIBLE);
        assertEquals("网络错误，请检查网络后重试", latestToast());
    }

    @Test
    public void registeringAndCancellingACourseFlipsTheButton() throws Exception {
        logInOneChild();
        ZxChooseCourseActivity courses = fromHome("选课");
        click(row(rows(courses, R.id.rv_list, 3), 0));
        ZxCourseDetailActivity detail = follow(courses);
        // Course 1's detail loads its show page, whose HTML carries the title and date range.
        assertEquals("http://parents.example/pmobile.php?s=/Course/show&id=1",
                shadowOf((WebView) detail.findViewById(R.id.wv_action_share)).getLastLoadedUrl());
        String html = webPage("http://parents.example/pmobile.php?s=/Course/show&id=1", null);
        assertTrue(html, html.contains("创意美术") && html.contains("2025-03-10 - 2025-06-30"));
        TextView button = detail.findViewById(R.id.btn_subscribe);
        assertEquals("报名", button.getText().toString());
        // Registering flips the button to cancel and stores a course_regs row for child 1 and
        // parent 1.
        click(button);
        await(() -> "取消报名".equals(button.getText().toString()));
        assertEquals("报名成功", latestToast());
        assertNotNull(server.store().first("course_regs", "courseid", 1, "childid", 1, "parentsid", 1));

        // Cancelling flips it back and deletes that row.
        click(button);
        await(() -> "报名".equals(button.getText().toString()));
        assertEquals("已取消报名", latestToast());
        assertNull(server.store().first("course_regs", "courseid", 1, "childid", 1));

        // Another child's registration plus a limit of 1 fill the course, so the next attempt is
        // refused and the button keeps 报名.
        server.store().insert("course_regs", Json.obj("courseid", 1, "course_classid", 1, "childid", 2, "parentsid", 2));
        server.store().first("courses", "courseid", 1).put("max_limit", 1);
        click(button);
        await(() -> "人数已满".equals(latestToast()));
        assertEquals("报名", button.getText().toString());
    }

    /** The SuperRecyclerView's list once it holds {@code count} rows. */
    private static RecyclerView rows(Activity a, int id, int count) {
        // The inner RecyclerView is returned only once its adapter exists and holds exactly count
        // rows.
        RecyclerView list = ((SuperRecyclerView) a.findViewById(id)).getRecyclerView();
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /** The website page at this position, once the pager has it. */
    private static WebsiteFragment page(WebsiteActivity site, int position) {
        // The tag is the one FragmentPagerAdapter gives its pages, built from the pager id and
        // position.
        String tag = "android:switcher:" + R.id.view_pager + ":" + position;
        await(() -> site.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (WebsiteFragment) site.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The list of the website page at this position once it holds {@code count} rows. */
    private static RecyclerView websites(WebsiteActivity site, int position, int count) {
        // The page's view is taken once; it must still exist when this is called.
        View page = page(site, position).getView();
        RecyclerView list = ((SuperRecyclerView) page.findViewById(R.id.rv_website)).getRecyclerView();
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /**
     * Searches depth-first in child order and returns the first ListView found, or null when the
     * tree holds none.
     */
    private static ListView firstList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = firstList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
