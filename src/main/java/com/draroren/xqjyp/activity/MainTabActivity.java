/*
 * Hosts the app's five main screens in a TabHost, each tab backed by its own activity and switched
 * by custom buttons. onCreate builds the tabs and selects the note tab by simulating its button
 * click. It then registers an alias with the JPush library, registers a broadcast receiver for
 * push messages and calls AppManager's clearStack. The back key asks for confirmation before
 * finishing. On destroy, currentTab is saved to shared preferences and the receiver is
 * unregistered.
 */
package com.draroren.xqjyp.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.func.mine.PersonActivity;
import com.draroren.xqjyp.jpush.StringUtils;
import com.draroren.xqjyp.util.DateFormatUtils;
import com.draroren.xqjyp.util.manager.AppManager;

import java.util.Set;

import q.rorbin.badgeview.QBadgeView;

public class MainTabActivity extends TabActivity {

    /**
     * Button of home tab
     */
    private Button homeButton;

    /**
     * Button of periphery tab
     */
    private Button peripheryButton;
    /**
     * Button of note tab
     */
    private Button noteButton;

    /**
     * Button of guidcance tab
     */
    private Button guidanceButton;
    /**
     * Button of person tab
     */
    private Button personButton;

    /**
     * Each tag both names a TabSpec in setupTabs and selects it in the click listener, so the
     * strings must match in both places.
     */
    private final String homeTag = "tab_home";
    private final String contactTag = "tab_contact";
    private final String noteTag = "tab_note";

    private final String guidanceTag = "tab_guidance";
    private final String personTag = "tab_person";
    /**
     * Value written under the current-tab preference key in onDestroy.
     */
    public String currentTab = "";
    public String className = MainTabActivity.class.getName();

    /**
     * Tab host
     */
    private TabHost tabHost;

    /**
     * Cached in onCreate; onDestroy relies on it for the preference file name and key.
     */
    Resources resources;

    private Intent homeIntent;
    private Intent attendIntent;
    private Intent noteIntent;
    private Intent personIntent;
    private Context context;
    private QBadgeView badgeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tabs);
        this.context = this;
        this.resources = getResources();
        this.bindTabButtons();
        this.tabHost = getTabHost();
        // Tabs are built with home selected. The note button click that follows switches to the
        // note tab and gives it the selected icon.
        this.setupTabs(homeTag);
        // set current tab
        noteButton.performClick();

        //注册接收器用来接收通知
        setJPushAlias();
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerMessageReceiver();
        this.onTabsReady();

        AppManager.getInstance().clearStack();

        this.badgeView = new QBadgeView(context);

    }

    /**
     * Builds the alias as "2_" followed by the stored parent id, so parent id "15" gives "2_15",
     * and passes it to JPush with no tags. The outcome arrives in aliasCallback.
     */
    private void setJPushAlias() {
        // Re-applies the stored ring mode through DateFormatUtils before the alias is sent.
        DateFormatUtils.setRingMode(DateFormatUtils.getRingMode(this), this);
        //用于接收给定的用户名并注册
        SharedPreferences share = getSharedPreferences("loginok", 0);
        String parentsId = share.getString("parentsid", "");
        share.getString("parentspwd", "");
        String alias = "2_" + parentsId;
        Log.e("setAliasAndTags", alias);
        JPushInterface.setAliasAndTags(getApplicationContext(), alias, null, aliasCallback);
    }

    /**
     * Called at the end of onCreate and empty here; a subclass may override it to act once the
     * tabs exist.
     */
    protected void onTabsReady() {

    }

    /**
     * All five buttons share tabClickListener, which tells them apart by view id.
     */
    private void bindTabButtons() {
        // bind tab buttons
        homeButton = (Button) findViewById(R.id.btn_tab_home);
        peripheryButton = (Button) findViewById(R.id.btn_tab_periphery);
        noteButton = (Button) findViewById(R.id.btn_tab_note);
        guidanceButton = (Button) findViewById(R.id.btn_tab_guidance);
        personButton = (Button) findViewById(R.id.btn_tab_person);
        // bind tab button click event
        homeButton.setOnClickListener(tabClickListener);
        peripheryButton.setOnClickListener(tabClickListener);
        personButton.setOnClickListener(tabClickListener);
        noteButton.setOnClickListener(tabClickListener);
        guidanceButton.setOnClickListener(tabClickListener);
    }

    /**
     * Reset all tab buttons to inactivated status
     */
    private void resetTabIcons() {
        // Every icon sits above its button's text. The click listener calls this first and then
        // sets the selected drawable on the clicked button alone, so one button at a time shows a
        // selected icon.
        this.homeButton.setCompoundDrawablesWithIntrinsicBounds(null, MainTabActivity.this.getResources().getDrawable(R.drawable.tab_home_n), null, null);
        this.peripheryButton.setCompoundDrawablesWithIntrinsicBounds(null, MainTabActivity.this.getResources().getDrawable(R.drawable.tab_attend_n), null, null);
        this.noteButton.setCompoundDrawablesWithIntrinsicBounds(null, MainTabActivity.this.getResources().getDrawable(R.drawable.tab_note_n), null, null);
        this.guidanceButton.setCompoundDrawablesWithIntrinsicBounds(null, MainTabActivity.this.getResources().getDrawable(R.drawable.tab_know_n), null, null);
        this.personButton.setCompoundDrawablesWithIntrinsicBounds(null, MainTabActivity.this.getResources().getDrawable(R.drawable.tab_me_n), null, null);
    }

    /**
     * Tab button click event
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Icons are reset before the switch; an unknown id leaves every button in its reset
            // state.
            resetTabIcons();
            switch (view.getId()) {
                // Each case selects the tab whose tag pairs with the button and swaps in that
                // button's selected icon.
                case R.id.btn_tab_home:
                    tabHost.setCurrentTabByTag(homeTag);
                    homeButton.setCompoundDrawablesWithIntrinsicBounds(null, MainTabActivity.this.getResources().getDrawable(R.drawable.tab_home_s), null, null);

                    break;
                case R.id.btn_tab_periphery:
                    tabHost.setCurrentTabByTag(contactTag);
                    peripheryButton.setCompoundDrawablesWithIntrinsicBounds(null, MainTabActivity.this.getResources().getDrawable(R.drawable.tab_attend_s), null, null);


                    break;
                case R.id.btn_tab_note:
                    tabHost.setCurrentTabByTag(noteTag);
                    noteButton.setCompoundDrawablesWithIntrinsicBounds(null, MainTabActivity.this.getResources().getDrawable(R.drawable.tab_note_s), null, null);

                    break;
                case R.id.btn_tab_guidance:
                    tabHost.setCurrentTabByTag(guidanceTag);
                    guidanceButton.setCompoundDrawablesWithIntrinsicBounds(null, MainTabActivity.this.getResources().getDrawable(R.drawable.tab_know_s), null, null);

                    break;
                case R.id.btn_tab_person:
                    tabHost.setCurrentTabByTag(personTag);
                    personButton.setCompoundDrawablesWithIntrinsicBounds(null, MainTabActivity.this.getResources().getDrawable(R.drawable.tab_me_s), null, null);

                    break;
                default:
                    break;
            }

        }
    };


    /**
     * Define the content of every tab, user tab host
     *
     * @param tag
     */
    private void setupTabs(String tag) {
        // setup home tab
        TabHost.TabSpec hSpec = this.tabHost.newTabSpec(homeTag);
        // Each tab's content is an activity intent, so TabHost runs that activity inside the tab.
        hSpec.setIndicator("首页");
        this.homeIntent = new Intent(this, HomeActivity.class);
        hSpec.setContent(this.homeIntent);
        this.tabHost.addTab(hSpec);
        //setup periphery tab
        TabHost.TabSpec pSpec = this.tabHost.newTabSpec(contactTag);
        pSpec.setIndicator("幼儿出勤");
        this.attendIntent = new Intent(this, AttendActivity.class);
        // Only the attendance tab's intent carries the isTab flag.
        this.attendIntent.putExtra("isTab", true);
        pSpec.setContent(this.attendIntent);
        this.tabHost.addTab(pSpec);
        //setup note tab
        TabHost.TabSpec nSpec = this.tabHost.newTabSpec(noteTag);
        nSpec.setIndicator("动态");
        this.noteIntent = new Intent(this, GrowthNoteActivity.class);
        nSpec.setContent(this.noteIntent);
        this.tabHost.addTab(nSpec);


        //setup guidance tab
        TabHost.TabSpec gSpec = this.tabHost.newTabSpec(guidanceTag);
        gSpec.setIndicator("育儿");
        this.noteIntent = new Intent(this, ParentSchoolActivity.class);
        gSpec.setContent(this.noteIntent);
        this.tabHost.addTab(gSpec);

        //setup person tab
        TabHost.TabSpec peSpec = this.tabHost.newTabSpec(personTag);
        peSpec.setIndicator("我");
        this.personIntent = new Intent(this, PersonActivity.class);
        peSpec.setContent(this.personIntent);
        this.tabHost.addTab(peSpec);
        // set current tab
        this.tabHost.setCurrentTabByTag(tag);
        // diable focusable for tab widget
        TabWidget tabWidget = this.tabHost.getTabWidget();
        // Tab views are made non-focusable so they cannot take key focus.
        if (tabWidget != null) {
            int count = tabWidget.getChildCount();
            for (int index = 0; index < count; index++) {
                View tabView = tabWidget.getChildAt(index);
                tabView.setFocusable(false);
            }
        }
    }

    /**
     * On destroy
     */
    @Override
    protected void onDestroy() {
        // The preference file name and key both come from string resources. commit writes
        // synchronously before the receiver is unregistered.
        SharedPreferences settings = this.getSharedPreferences(resources.getString(R.string.preferences_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

		/* Store current tab user enabled */
        editor.putString(resources.getString(R.string.preferences_current_tab),
                this.currentTab);
        editor.commit();

        // unregist JPush message receiver
        unregisterReceiver(messageReceiver);
        super.onDestroy();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only the back key's ACTION_DOWN is handled here; the ACTION_UP and every other key go to
        // the default dispatch. The button labelled com_btn_ok, set as the negative button,
        // finishes the activity, and the cancel-labelled button only closes the dialog.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(context).setMessage(
                    R.string.sys_ask_quit_app).setTitle(
                    R.string.com_dialog_title_quit).setNegativeButton(
                    R.string.com_btn_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            try {

                                MainTabActivity.this.finish();
                            } catch (Exception e) {
                                Log.e("close", "+++++++++++++出错+++++++++");
                            }
                        }
                    }).setPositiveButton(R.string.com_btn_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                        }
                    }).show();
            // Returning true consumes this press, so the default back handling does not run for
            // it.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // isForeground is static, so any code in the process can see whether this screen is
        // between onResume and onPause.
        isForeground = true;

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_demo_receive_message");
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }


    /**
     * Acts only on broadcasts whose action is MESSAGE_RECEIVED_ACTION. It reads the message text
     * and adds the extras text to the built string only when extras is non-empty.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                if (!StringUtils.isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }
            }
        }
    }


    /**
     * JPush reports the result of setAliasAndTags here. Code 0 takes the first branch, 6002 is the
     * only code checked against StringUtils.shouldRetry, and any other code is formatted into a
     * failure message.
     */
    private final TagAliasCallback aliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    break;

                case 6002:
                    if (StringUtils.shouldRetry(getApplicationContext())) {

                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
            }

        }

    };

    /**
     * Static, so it is shared by every instance and reset only by onResume and onPause.
     */
    public static boolean isForeground = false;

    /**
     * Action string the receiver's filter matches; a sender must broadcast exactly this value for
     * onReceive to act.
     */
    private static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

    private static final String KEY_MESSAGE = "message";

    private static final String KEY_EXTRAS = "extras";

    private MessageReceiver messageReceiver;

    /**
     * Priority 1000 places this receiver ahead of lower-priority receivers of an ordered broadcast
     * with this action.
     */
    public void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(messageReceiver, filter);
    }

}
