/*
 * Shows the personal tab: the child's avatar and name, the signed-in parent's phone number and the
 * current ring mode, all read from login prefs and DateFormatUtils. Each settings row opens its
 * screen or runs its action. The avatar and child name are reloaded in onResume, so edits saved in
 * ModifyUserInfoActivity appear when the user returns. Row actions include choosing a ring mode
 * and checking the server's version number against the installed version code. Others clear cached
 * audio and images through a dialog, or log out by wiping both prefs stores, logging out both APIs
 * and restarting at Login in a new task.
 */
package com.draroren.xqjyp.func.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyp.About;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.BaseActivity;
import com.draroren.xqjyp.activity.Login;
import com.draroren.xqjyp.api.FamilyApi;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.config.AppConfig;
import com.draroren.xqjyp.controls.UpdateService;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.DateFormatUtils;
import com.draroren.xqjyp.util.FileUtils;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonActivity extends BaseActivity {

    private TextView usernameText;
    private TextView childNameText;
    private TextView ringModeText;

    private RelativeLayout passwordRow;
    private RelativeLayout ringRow;
    private RelativeLayout updateRow;
    private RelativeLayout cacheRow;
    private RelativeLayout feedbackRow;
    private RelativeLayout switchChildRow;
    private RelativeLayout aboutRow;
    private RelativeLayout inviteRow;

    private ImageView childAvatar;

    private ParentApi parentApi;
    private RelativeLayout logoutRow;

    /**
     * Read by the card row click; while it is false, the user is asked to set a card number first.
     */
    private boolean cardNumberSet = false;
    private boolean active = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_person);
        ButterKnife.bind(this);
        parentApi = new ParentApi(getLanguage());

        initViews();
        bindClickListeners();

        // Makes a folder under the external storage root at startup. mkdir creates only the last
        // path segment and does nothing if the folder already exists.
        File fileRootDir = new File(Environment.getExternalStorageDirectory().getPath() + "/uerbt");
        if (!fileRootDir.isFile() || !fileRootDir.isDirectory()) {
            fileRootDir.mkdir();
        }
    }

    // activity resumes
    @Override
    protected void onResume() {
        // Re-reads the child avatar path and name from prefs each time the screen comes back, so
        // changes saved elsewhere show up. The default avatar is shown while loading and also when
        // the load fails.
        super.onResume();
        // user his new avatar
        Picasso.with(context).load("http://app.example" + PrefsHolder.loginPrefs.getString("childavatar", "")).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(childAvatar);
        childNameText.setText(PrefsHolder.loginPrefs.getString("childrenname", ""));
    }

    /**
     * Wires the settings rows by hand using the views that initViews looked up, so this must run
     * after initViews or each call would hit a null view.
     */
    private void bindClickListeners() {
        // The avatar and the switch-child row both open the same profile-editing screen.
        childAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonActivity.this, ModifyUserInfoActivity.class);
                startActivity(intent);
            }
        });

        passwordRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PersonActivity.this, ModifyPassword.class);
                startActivity(intent);
            }
        });

        cacheRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The first showDialog(1) call builds the dialog in onCreateDialog; the activity
                // then keeps it and reuses it for later calls.
                PersonActivity.this.showDialog(1);
            }
        });

        feedbackRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(PersonActivity.this, FeedBackActivity.class);
                startActivity(intent);
            }
        });

        switchChildRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonActivity.this, ModifyUserInfoActivity.class);
                startActivity(intent);
            }
        });

        ringRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three buttons map to ring modes 0 ring, 1 vibrate and 2 silence, the same
                // codes initViews reads back to label the row. Each choice updates the label,
                // stores the mode and confirms with a toast.
                AlertDialog alertDialog = new AlertDialog.Builder(PersonActivity.this).create();

                alertDialog.setTitle(R.string.notice_alarm);
                alertDialog.setMessage(getResources().getText(R.string.choose_way_alarm));
                alertDialog.setButton(getResources().getString(R.string.ring), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ringModeText.setText(getResources().getString(R.string.ring));
                        DateFormatUtils.setRingMode(0, PersonActivity.this);
                        showToast(R.string.ring_mode);
                    }
                });
                alertDialog.setButton3(getResources().getString(R.string.vibrate), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ringModeText.setText(getResources().getString(R.string.vibrate));
                        DateFormatUtils.setRingMode(1, PersonActivity.this);
                        showToast(R.string.vibrate_mode);
                    }
                });
                alertDialog.setButton2(getResources().getString(R.string.silence), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ringModeText.setText(getResources().getString(R.string.silence));
                        DateFormatUtils.setRingMode(2, PersonActivity.this);
                        showToast(R.string.silence_mode);
                    }
                });

                Window window = alertDialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();

                window.setAttributes(lp);
                alertDialog.show();

                // Set after show, so a tap outside the dialog closes it without changing the mode.
                alertDialog.setCanceledOnTouchOutside(true);
            }
        });

        updateRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showProgressDialog(context, R.string.please_wait);

                // The request is asynchronous, so the progress dialog is dismissed in both
                // callbacks, error and response.
                OkHttpUtils.get().url("http://app.example/Public/Mobile/check_ver.php?appflag=uerb").build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        showToast(R.string.net_error);
                        Logger.e(e, "error:");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissProgressDialog();

                        Logger.d("http://app.example/Public/Mobile/check_ver.php?appflag=uerb");
                        Logger.d(response);

                        // parse the result and start data population
                        int ver = 0;
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            ver = jsonObj.optInt("uerbP_ver");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // ver stays 0 if the body is not JSON or lacks the field, so a
                        // non-negative version code is never below it and the user is told the app
                        // is current. For example, version code 12 against a server value of 13
                        // shows the update dialog, while 13 against 13 does not.
                        int versionCode = DateFormatUtils.getVersionCode(context);

                        if (versionCode < ver) {
                            final AlertDialog alertDialog = new AlertDialog.Builder(PersonActivity.this).create();

                            alertDialog.setTitle(R.string.new_update_version);
                            alertDialog.setButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The download is handed to UpdateService together with the
                                    // apk URL from AppConfig.
                                    Intent updateIntent = new Intent(PersonActivity.this, UpdateService.class);
                                    updateIntent.putExtra("apkUrl", AppConfig.apkUrl);
                                    PersonActivity.this.startService(updateIntent);
                                }
                            });
                            alertDialog.setButton2(getResources().getString(R.string.com_btn_cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    alertDialog.dismiss();
                                }
                            });

                            alertDialog.show();
                        } else {
                            showToast(R.string.already_new_version);
                        }
                    }
                });
            }
        });

        aboutRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent about = new Intent(PersonActivity.this, About.class);
                startActivity(about);
            }
        });

        inviteRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent invite = new Intent(PersonActivity.this, RelationInviteActivity.class);
                startActivity(invite);
            }
        });

        logoutRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // clear the login info
                PrefsHolder.videoConfig.edit().clear().apply();
                PrefsHolder.loginPrefs.edit().clear().apply();

                FamilyApi.logout();
                ParentApi.logout();

                Intent intent = new Intent(PersonActivity.this, Login.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Looks up the views and fills in the values shown from prefs. These are the child avatar and
     * name, which onResume also refreshes, and the current-user label, built from the string
     * resource followed by the stored phone number.
     */
    private void initViews() {
        childNameText = (TextView) findViewById(R.id.tv_child);
        childAvatar = (ImageView) findViewById(R.id.iv_child_avatar);
        usernameText = (TextView) findViewById(R.id.tv_username);
        // user his new avatar
        Picasso.with(context).load("http://app.example" + PrefsHolder.loginPrefs.getString("childavatar", "")).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(childAvatar);
        usernameText.setText(getResources().getString(R.string.current_user) + PrefsHolder.loginPrefs.getString("parentstel", ""));
        childNameText.setText(PrefsHolder.loginPrefs.getString("childrenname", ""));

        passwordRow = (RelativeLayout) findViewById(R.id.tr_motify_pass);

        ringModeText = (TextView) findViewById(R.id.tv_ring);
        // These mode codes match the ones the ring dialog writes; any other value leaves the
        // layout's default text.
        if (DateFormatUtils.getRingMode(this) == 2) {
            ringModeText.setText(R.string.silence);
        } else if (DateFormatUtils.getRingMode(this) == 1) {
            ringModeText.setText(R.string.vibrate);
        } else if (DateFormatUtils.getRingMode(this) == 0) {
            ringModeText.setText(R.string.ring);
        }
        ringRow = (RelativeLayout) findViewById(R.id.tr_ring);

        updateRow = (RelativeLayout) findViewById(R.id.tr_update);
        cacheRow = (RelativeLayout) findViewById(R.id.emptyCache);
        feedbackRow = (RelativeLayout) findViewById(R.id.feedBack);
        switchChildRow = (RelativeLayout) findViewById(R.id.switch_child);

        logoutRow = (RelativeLayout) findViewById(R.id.tr_logout);
        aboutRow = (RelativeLayout) findViewById(R.id.about);
        inviteRow = (RelativeLayout) findViewById(R.id.relations_invite);

        hideBackButton();
        setTitleText(R.string.tab_person);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View view = inflater.inflate(R.layout.dialog_clear_cache, null);
        TextView capacity = (TextView) view.findViewById(R.id.tvCacheCapcity);
        String textStr = capacity.getText().toString();
        capacity.setText(textStr);

        return new AlertDialog.Builder(this).setView(view).setTitle(R.string.dialog_clear_cache_bar_title).setPositiveButton(R.string.com_btn_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    FileUtils.deleteDir(AppConfig.audioDir);
                    FileUtils.deleteDir(AppConfig.imagesDir);

                    showToast(R.string.config_clear_cache_succ);
                } catch (Exception e) {
                    Log.e("clear_cache", e.getMessage());
                    showToast(R.string.sys_error);
                }
            }
        }).setNegativeButton(R.string.com_btn_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
    }

    /**
     * ButterKnife binds this to the card row. Until cardNumberSet becomes true it only prompts for
     * a card number; after that a click does nothing.
     */
    @OnClick(R.id.rl_father_card)
    public void onClick() {
        if (!cardNumberSet) {
            showToast("请先设置您的卡号！");
        }
    }
}
