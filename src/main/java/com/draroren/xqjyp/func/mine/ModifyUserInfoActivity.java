/*
 * Lets a signed-in user edit either the parent profile or the child profile, each on its own tab,
 * and replace either avatar. Tab 0 holds the parent fragment and tab 1 holds the baby fragment.
 * The header submit button records the current tab and runs a SaveInfoTask. That task sends the
 * tab's fields with the stored login id and password, and on success caches the new name in login
 * prefs. An avatar tap sets selectedType, asks for permissions and opens PhotoPicker; the one
 * chosen path goes to the system crop screen, whose output file cropFile is then shown and
 * uploaded by AvatarUploadTask. selectedType and cropFile are the state these steps share, so both
 * must be set before the crop result comes back.
 */
package com.draroren.xqjyp.func.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.UtilsKt;
import com.draroren.xqjyp.activity.BaseFragmentActivity;
import com.draroren.xqjyp.api.KindergartenNetApi;
import com.draroren.xqjyp.config.AppConfig;
import com.draroren.xqjyp.entity.ResultBean;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.Base64Utils;
import com.draroren.xqjyp.util.DateFormatUtils;
import com.draroren.xqjyp.util.ImageProcessor;
import com.draroren.xqjyp.util.ViewScaler;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.squareup.picasso.Picasso;

import me.iwf.photopicker.PhotoPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserInfoActivity extends BaseFragmentActivity {
    private ViewPager viewPager;
    private Indicator tabIndicator;
    private IndicatorViewPager tabIndicatorHelper;
    /**
     * Page list that TabPagerAdapter reads by position. Its order, parent first and baby second,
     * must match the tab labels and the currentTab checks in SaveInfoTask.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private LinearLayout tabHeader;
    private TextView rightButton;

    private ModifyBabyInfoFragment babyInfoFragment;
    private ModifyParentInfoFragment parentInfoFragment;

    private KindergartenNetApi apiService;
    /**
     * Holds the most recent save request, so that a new click can cancel it before starting
     * another.
     */
    private SaveInfoTask saveTask;

    // selected photos
    ArrayList<String> selectedPhotos;
    private ImageProcessor imageProcessor;
    /**
     * Copied from the indicator when save is pressed. The background request and its result
     * handler therefore both act on the tab that was visible at that moment, even if the user
     * swipes in between.
     */
    private int currentTab;
    /**
     * 1 means the child avatar and 2 the parent avatar. It is read after the crop returns to pick
     * the image view, and again by AvatarUploadTask to pick the API call.
     */
    private int selectedType = 2;// 默认为家长
    /**
     * Milliseconds since the epoch as text, used only to give each crop output a distinct file
     * name.
     */
    private String timeStamp;
    /**
     * File the crop activity writes to. It is created in cropImage and read later, both when the
     * result arrives and on the upload task's background thread.
     */
    private File cropFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.baby_story);

        apiService = new KindergartenNetApi(getLanguage());
        imageProcessor = new ImageProcessor();

        // Both fragments are created before initViews and setListeners, because the tab list and
        // the avatar listeners refer to these exact instances.
        babyInfoFragment = new ModifyBabyInfoFragment();
        parentInfoFragment = new ModifyParentInfoFragment();

        initViews();
        setListeners();
    }

    private void initViews() {
        showBackButton("");

        rightButton = (TextView) findViewById(R.id.tv_right2);
        rightButton.setBackgroundResource(R.drawable.btn_header_submit);
        tabHeader = (LinearLayout) findViewById(R.id.ll_tab_header);

        ViewScaler.scaleView(context, rightButton, 0.07f, 0.07f);

        // Insertion order sets the page index: the parent is page 0 and the baby is page 1.
        fragments.add(parentInfoFragment);
        fragments.add(babyInfoFragment);
        initTabs();
    }

    /**
     * 初始化tab
     */
    private void initTabs() {
        tabIndicator = (Indicator) findViewById(R.id.fiv_tab);
        viewPager = (ViewPager) findViewById(R.id.story_view_pager);

        // set scroll bar
        ScrollBar scrollBar = new com.shizhefei.view.indicator.slidebar.ColorBar(this, getResources().getColor(R.color.header_title_color), DateFormatUtils.dp2px(this, 3), ScrollBar.Gravity.BOTTOM);
        tabIndicator.setScrollBar(scrollBar);

        // Selected and unselected tabs get the same colour and size, so the transition listener
        // changes neither; only the scroll bar marks the active tab.
        int selectColor = getResources().getColor(R.color.header_title_color);
        int unSelectColor = getResources().getColor(R.color.header_title_color);
        float selectSize = 16;
        float unSelectSize = 16;

        tabIndicator.setOnTransitionListener(new com.shizhefei.view.indicator.transition.OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(selectSize, unSelectSize));

        // With only two pages, a limit of 2 keeps both fragments alive, so neither page's views
        // are torn down while the other tab is shown.
        viewPager.setOffscreenPageLimit(2);

        tabIndicatorHelper = new IndicatorViewPager(tabIndicator, viewPager);
        tabIndicatorHelper.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));

        // The header width depends on the combined label length. For example, labels of 3 and 4
        // characters sum to 7, which is at least 6, so the wider 0.43 factor is used; two
        // 2-character labels sum to 4 and get 0.23.
        int lenParent = getResources().getString(R.string.modify_parent_info).length();
        int lenBaby = getResources().getString(R.string.modify_baby_info).length();
        if ((lenParent + lenBaby) >= 6) {
            ViewScaler.scaleView(context, tabHeader, 0.43f);
        } else {
            ViewScaler.scaleView(context, tabHeader, 0.23f);
        }
    }

    private void setListeners() {
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentTab = tabIndicatorHelper.getCurrentItem();
                // Cancels a save that is still running. A cancelled AsyncTask delivers to
                // onCancelled instead of onPostExecute, so the old request no longer updates prefs
                // or shows a toast.
                if (saveTask != null) {
                    saveTask.cancel(true);
                    saveTask = null;
                }

                saveTask = new SaveInfoTask();
                // Passing a String[] keeps the varargs array typed as String[], so the cast in
                // doInBackground succeeds. A bare execute() would hand over an Object[] instead.
                saveTask.execute(new String[0]);
            }
        });

        babyInfoFragment.setAvatarClickListener(new ModifyBabyInfoFragment.AvatarClickListener() {

            @Override
            public void onAvatarClick(View v) {
                selectedType = 1;
                pickPhoto(1);
            }
        });

        parentInfoFragment.setAvatarClickListener(new ModifyParentInfoFragment.AvatarClickListener() {

            @Override
            public void onAvatarClick(View v) {
                selectedType = 2;
                pickPhoto(2);
            }
        });

    }

    /**
     * Supplies the two pages from fragments and a text tab for each. Position 1 is labelled as the
     * baby page and any other position as the parent page, which matches the list order.
     */
    public class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            return fragments.get(position);
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Tab views are recycled: the tab_top layout is inflated only when no view is passed
            // in, and the root of that layout is used directly as the TextView.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.tab_top, container, false);
            }

            TextView textView = (TextView) convertView;
            if (position == 1) {
                textView.setText(R.string.modify_baby_info);
            } else {
                textView.setText(R.string.modify_parent_info);
            }

            return convertView;
        }
    }

    /**
     * Handles two results that arrive in sequence. PhotoPicker's list of paths starts the crop,
     * and request code 2 from the crop screen shows and uploads cropFile. Any result that is not
     * RESULT_OK, such as a cancelled pick or crop, is ignored and leaves the old avatar in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    if (data != null) {
                        Logger.d(data);

                        // The crop screen writes into cropFile instead of returning image data, so
                        // the file prepared in cropImage is what gets shown and uploaded.
                        if (cropFile != null) {
                            Logger.d(cropFile);
                            if (selectedType == 1) {
                                Picasso.with(context).load(cropFile).into(babyInfoFragment.avatarView);
                            } else {
                                Picasso.with(context).load(cropFile).into(parentInfoFragment.avatarView);
                            }

                            // 保存图片至服务器
                            new AvatarUploadTask().execute(new String[0]);
                        }
                    }
                    break;
                case PhotoPicker.REQUEST_CODE:
                    // Get the result list of select image paths
                    selectedPhotos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    // Only a single selection goes on to cropping, matching the picker's count of
                    // 1; an empty list does nothing.
                    if (selectedPhotos.size() == 1) {
                        File file = new File(selectedPhotos.get(0));
                        Uri uri = UtilsKt.getFileUri(context, file);
                        cropImage(uri);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 申请相机和存储权限后选择一张照片
     */
    public void pickPhoto(int avatarType) {
        // The permission request completes asynchronously. The picker starts only when camera and
        // storage are both granted; otherwise the base class's permissionDialog is shown and
        // nothing is picked.
        askPermissions("相机、存储", Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            PhotoPicker.builder()
                                    .setPhotoCount(1)
                                    .start(activity);
                        } else {
                            permissionDialog.show();
                        }
                    }
                });
    }

    /**
     * Sends the current tab's form on a background thread and reports the server's message on the
     * UI thread. doInBackground and onPostExecute only forward to the typed helpers buildRequest
     * and handleResult.
     */
    public class SaveInfoTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return buildRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }

        protected String buildRequest(String... params) {
            String result = "";

            // Tab 0 saves the parent. The login id and password from prefs go with the form, and
            // sex is turned into text by concatenating it with an empty string.
            if (currentTab == 0) {
                Logger.d(parentInfoFragment.getUserName() + "  /  "
                        + parentInfoFragment.getSex() + "  /  "
                        + parentInfoFragment.getWeixin() + "  /  "
                        + parentInfoFragment.getEmail());
                result = apiService.editMember(PrefsHolder.loginPrefs.getString("parentsid", ""),
                        PrefsHolder.loginPrefs.getString("parentspwd", ""),
                        parentInfoFragment.getUserName(), "" + parentInfoFragment.getSex(),
                        parentInfoFragment.getWeixin(), parentInfoFragment.getEmail());
            } else {

                // Tab 1 saves the child identified by the stored childrenid, which is 0 if none is
                // stored. The birthday is sent in seconds: 1500000000000 ms divided by 1000L gives
                // 1500000000.
                result = apiService.editChild(PrefsHolder.loginPrefs.getString("parentsid", ""),
                        PrefsHolder.loginPrefs.getString("parentspwd", ""), "" +
                                PrefsHolder.loginPrefs.getInt("childrenid", 0), "" +
                                babyInfoFragment.getRelation(), babyInfoFragment.getChildName(),
                        "" + babyInfoFragment.getSex(), "" + babyInfoFragment.getBirthdayMillis() / 1000L,
                        babyInfoFragment.getHobby(), babyInfoFragment.getRemark());
            }
            return result;
        }

        protected void handleResult(String s) {
            super.onPostExecute(s);

            Logger.d(s);

            // parse the result and start data population
            try {
                // A null response skips everything, so the user sees no toast.
                if (s != null) {
                    JSONObject jsonObj = new JSONObject(s);
                    Gson gson = new Gson();
                    ResultBean resultBean = gson.fromJson(s, ResultBean.class);

                    // The new name is copied into login prefs only when status is success, so
                    // screens that read parentsname or childrenname show it. The info message is
                    // shown whether or not the save worked.
                    if (jsonObj.optString("status").equals("success")) {
                        if (currentTab == 0) {
                            PrefsHolder.loginPrefs.edit().putString("parentsname", parentInfoFragment.getUserName()).apply();
                        } else {
                            PrefsHolder.loginPrefs.edit().putString("childrenname", babyInfoFragment.getChildName()).apply();
                        }
                    }
                    showToast(jsonObj.optString("info"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads cropFile as Base64 text for whichever avatar selectedType names, then stores the
     * returned avatar path in prefs on success.
     */
    public class AvatarUploadTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return buildRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }

        protected String buildRequest(String... params) {
            // Decodes the crop file through ImageProcessor with the 896 and 672 request sizes,
            // then turns the bitmap into bytes and Base64 text for the request body.
            Bitmap bitmap = imageProcessor.decodeSampledBitmap(cropFile.getAbsolutePath(), 896, 672);
            byte[] buffer = imageProcessor.bitmapToBytes(bitmap);
            String pic = Base64Utils.encode(buffer);

            String result = "";

            // The child upload also sends the stored childrenid; both variants send nurseryid
            // along with the login id and password.
            if (selectedType == 1) {
                result = apiService.editChildAvatar(PrefsHolder.loginPrefs.getString("parentsid", ""),
                        PrefsHolder.loginPrefs.getString("parentspwd", ""),
                        PrefsHolder.loginPrefs.getString("nurseryid", ""), "" +
                                PrefsHolder.loginPrefs.getInt("childrenid", 0), pic);
            } else {
                result = apiService.editAvatar(PrefsHolder.loginPrefs.getString("parentsid", ""),
                        PrefsHolder.loginPrefs.getString("parentspwd", ""),
                        PrefsHolder.loginPrefs.getString("nurseryid", ""), pic);
            }

            return result;
        }

        protected void handleResult(String s) {
            super.onPostExecute(s);

            Logger.d(s);

            // parse the result and start data population
            try {
                if (s != null) {
                    JSONObject jsonObj = new JSONObject(s);
                    // The toast comes first and also appears on failure. On success the server's
                    // avatar field is saved under childavatar or parentsavatar, and PersonActivity
                    // builds its avatar URL from childavatar on resume.
                    showToast(jsonObj.optString("info"));
                    if (jsonObj.optString("status").equals("success")) {
                        if (selectedType == 1) {
                            PrefsHolder.loginPrefs.edit().putString("childavatar", jsonObj.optString("avatar")).apply();
                        } else {
                            PrefsHolder.loginPrefs.edit().putString("parentsavatar", jsonObj.optString("avatar")).apply();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the system crop activity for a square 1:1 crop, scaled to 250 by 250 and written as
     * JPEG to a new time-stamped file in the images directory. The read flag lets the crop app
     * open the picked file's URI, and the result returns to onActivityResult as request code 2.
     */
    private void cropImage(Uri originalUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(originalUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);

        timeStamp = System.currentTimeMillis() + "";
        File dirFile = new File(AppConfig.imagesDir);
        // Creates the images directory and any missing parents first, so the crop app has a place
        // to write its output.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        // The leading slash still resolves inside dirFile, because the two-argument File
        // constructor joins parent and child.
        cropFile = new File(dirFile, "/" + "crop" + timeStamp + ".jpg");

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // With return-data false the crop app sends back no bitmap in the intent, so the image is
        // read from cropFile instead.
        intent.putExtra("return-data", false);

        startActivityForResult(intent, 2);
    }
}
