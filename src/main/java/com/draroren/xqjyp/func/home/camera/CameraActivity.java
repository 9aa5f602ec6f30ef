/*
 * Shows the parent a list of the cameras they may watch. It reads the title extra and the app-wide
 * EZVideoInfo. Without an access token it shows a toast and closes. Otherwise it gives the token
 * to EZOpenSDK, fetches the permitted device entries from the server and stores them on the shared
 * EZVideoInfo. It then runs LoadCamerasTask, which lists the account's cameras through the SDK,
 * keeps those whose serial and camera number match a server entry, and fills the adapter with
 * CameraBean rows.
 */
package com.draroren.xqjyp.func.home.camera;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.google.gson.reflect.TypeToken;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.UerbParentsApplication;
import com.draroren.xqjyp.activity.BaseActivity;
import com.draroren.xqjyp.api.FamilyApi;
import com.draroren.xqjyp.entity.EZVideoInfo;
import com.draroren.xqjyp.util.JsonUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家长｜摄像头列表
 */
public class CameraActivity extends BaseActivity {
    /**
     * Adapter and its backing list; items is cleared before each load, refilled in onPostExecute
     * and then handed to the adapter.
     */
    private MultiTypeAdapter adapter;
    private Items items;
    private String title;
    @BindView(R.id.rv_camera)
    SuperRecyclerView mRvCamera;
    /**
     * Shared object from the application; its device list is overwritten with the server's
     * permitted entries before the task reads it.
     */
    private EZVideoInfo videoInfo;
    /**
     * Every camera of every device the SDK returns, and the subset that matches a server entry;
     * both are created in loadData and cleared at the start of each task run.
     */
    List<EZCameraInfo> cameraList;
    List<EZCameraInfo> permittedCameraList;
    /**
     * Last started task, kept so onStop can pass it to cancelTask.
     */
    private LoadCamerasTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        ButterKnife.bind(this);
        title = getIntent().getStringExtra("title");
        videoInfo = UerbParentsApplication.getEZVideoInfo();
        Logger.d(videoInfo);
        loadData();
    }

    private void loadData() {
        showBackButton("");
        setTitleText(title);
        adapter = new MultiTypeAdapter();
        items = new Items();
        // Only CameraBean is registered, so items must hold CameraBean objects only.
        adapter.register(CameraBean.class, new CameraBeanViewProvider());
        initRecyclerView(mRvCamera, null, adapter);
        Logger.d(videoInfo);
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getAccessToken())) {
            // Set ahead of the request so the later SDK call in LoadCamerasTask runs with this
            // token.
            EZOpenSDK.getInstance().setAccessToken(videoInfo.getAccessToken());
            cameraList = new ArrayList<>();
            permittedCameraList = new ArrayList<>();
            // The spinner stays until onError or onPostExecute calls showRecycler.
            mRvCamera.showProgress();
            // Asks the server which devices and camera numbers this parent may view, keyed by the
            // parent id and nursery id.
            OkHttpUtils.get().url("http://api.example/pmobile.php?s=/Getvideo/get_video").addParams("parentsid", FamilyApi.getParentsId()).addParams("nurseryid", FamilyApi.getNurseryId()
            ).build().execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    parseCameraList(response, id);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    Logger.e(e, "");
                    mRvCamera.showRecycler();
                    showToast(R.string.net_error);
                }

                public void parseCameraList(String response, int id) {
                    Logger.d(response);
                    Logger.d(response);
                    try {
                        JSONObject json = new JSONObject(response);
                        // optString does not throw when the key is missing, unlike getString.
                        String deviceListStr = json.optString("data");
                        List<EZVideoInfo.DeviceListBean> deviceListBeans = JsonUtils.fromJson(deviceListStr, new TypeToken<List<EZVideoInfo.DeviceListBean>>() {
                        }.getType());
                        // Only a parsed list starts the camera load; otherwise, as on a
                        // JSONException, nothing further runs.
                        if (deviceListBeans != null) {
                            videoInfo.setDeviceList(deviceListBeans);
                            // A new task is built each time because an AsyncTask instance can run
                            // only once.
                            loadTask = new LoadCamerasTask();
                            loadTask.execute();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // With no token the SDK cannot be used, so the screen closes right after the toast.
            Logger.d("对象为null");
            showToast("错误,您所在幼儿园可能尚不支持视频监控!");
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hands the running load to the base class when the screen leaves the foreground.
        cancelTask(loadTask);
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker, so the
     * shared lists are cleared before, filled during, and read after the background step.
     */
    class LoadCamerasTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            cameraList.clear();
            permittedCameraList.clear();
            items.clear();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // Blocking SDK call, hence run off the main thread; only the devices returned by
                // this one call with arguments 0 and 50 are considered.
                List<EZDeviceInfo> deviceInfoList = EZOpenSDK.getInstance().getDeviceList(0, 50);
                if (deviceInfoList != null) {
                    Logger.d(deviceInfoList);
                    for (EZDeviceInfo deviceInfo : deviceInfoList) {
                        // Flattens each device's cameras into one list.
                        cameraList.addAll(deviceInfo.getCameraInfoList());
                    }
                    Logger.d("摄像头总数量:" + cameraList.size());
                    // A missing or empty server list leaves permittedCameraList empty, so no rows
                    // appear.
                    if (videoInfo.getDeviceList() != null && videoInfo.getDeviceList().size() > 0) {
                        for (int i = 0; i < videoInfo.getDeviceList().size(); i++) {
                            for (EZCameraInfo cameraInfo : cameraList) {
                                // A camera qualifies when its device serial equals the entry's
                                // serial and its number is in the entry's camera-number list;
                                // entries with a null list are skipped. Example: an entry with
                                // serial A and numbers [1, 2] keeps cameras A/1 and A/2 but not
                                // A/3.
                                if (videoInfo.getDeviceList().get(i).getCameraNo() != null && cameraInfo.getDeviceSerial().equals(videoInfo.getDeviceList().get(i).getDeviceSerial())) {
                                    for (int j = 0; j < videoInfo.getDeviceList().get(i).getCameraNo().size(); j++) {
                                        if (cameraInfo.getCameraNo() == videoInfo.getDeviceList().get(i).getCameraNo().get(j)) {
                                            permittedCameraList.add(cameraInfo);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                Logger.d("允许查看的摄像头:" + permittedCameraList.size());
                Logger.d(permittedCameraList);
            } catch (BaseException e) {
                showToast("抱歉,出错了!\n错误码:" + e.getErrorCode());
                Logger.e(e, "萤石出错:");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (permittedCameraList.size() > 0) {
                for (EZCameraInfo ezCameraInfo : permittedCameraList) {
                    // Each row carries the camera's name, its number and the full EZCameraInfo
                    // that the player screen needs.
                    items.add(new CameraBean(ezCameraInfo.getCameraName(), ezCameraInfo.getCameraNo(), ezCameraInfo));
                }
            }
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            mRvCamera.showRecycler();
        }
    }
}
