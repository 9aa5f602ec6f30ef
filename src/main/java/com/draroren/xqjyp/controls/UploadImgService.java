/*
 * Uploads a post with a text diary and optional pictures in the background, reporting progress
 * through EventBus events. onStartCommand copies the request from the Intent into fields and
 * resets the counters. startUpload then takes one of two paths: with no pictures it sends a single
 * text-only request. Otherwise it starts a chain of threads that send one picture per request,
 * each thread starting the next only after its own request has returned. The fields are state
 * shared by that chain, and a new start command overwrites them.
 */
package com.draroren.xqjyp.controls;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.view.View;

import com.draroren.xqjyp.api.DynamicAddApi;
import com.draroren.xqjyp.entity.UploadEvent;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.Base64Utils;
import com.draroren.xqjyp.util.ImageProcessor;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadImgService extends Service {
    private ImageProcessor imageProcessor;
    private DynamicAddApi apiClient;
    private List<String> pictures;
    private String diary;
    private long startTime;
    private int processedCount;
    private int successCount;
    private int isOpen;

    public UploadImgService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        pictures = intent.getStringArrayListExtra("pics");
        isOpen = intent.getIntExtra("isOpen", 0);
        // The placeholder entry is removed before anything is counted, so it is neither uploaded
        // nor included in the progress total; List.remove drops only its first occurrence.
        if (pictures.contains("camera_default")) {
            pictures.remove("camera_default");
        }
        diary = intent.getStringExtra("diary");
        //每次发送都需要清空这两项
        processedCount = 0;
        successCount = 0;
        apiClient = new DynamicAddApi(getCurrentLanguage());
        // Seconds since the epoch, taken once so that every picture of this post carries the same
        // timestamp.
        startTime = System.currentTimeMillis() / 1000;
        imageProcessor = new ImageProcessor();
        startUpload();
        // With START_NOT_STICKY the system does not restart the service after the process is
        // killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    private void startUpload() {
        // For example, three pictures post a progress count of "3" and start the chain at index 0.
        if (pictures.size() != 0) {
            EventBus.getDefault().post(new UploadEvent(View.VISIBLE, View.VISIBLE, pictures.size() + ""));
            new PicUploadThread(0).start();
        } else {
            new TextUploadThread().start();
        }
    }

    protected String getCurrentLanguage() {
        Locale locale = getResources().getConfiguration().locale;
        String sysLanguage = locale.getLanguage();
        // Whatever the system locale is, the result equals this stored value, or "zh" when none is
        // stored.
        String currentLanguage = PrefsHolder.loginPrefs.getString("current_language", "zh");
        if (!sysLanguage.equals(currentLanguage)) {
            sysLanguage = currentLanguage;
        }
        return sysLanguage;
    }

    class TextUploadThread extends Thread {

        @Override
        public void run() {
            String responseString;
            responseString = apiClient.addDynamic(PrefsHolder.loginPrefs.getString("parentsid", ""),
                    PrefsHolder.loginPrefs.getString("parentspwd", ""),
                    PrefsHolder.loginPrefs.getString("nurseryid", ""),
                    4, PrefsHolder.loginPrefs.getInt("classid", 0),
                    isOpen, diary, null);

            if (responseString != null) {
                try {
                    JSONObject responseObject = new JSONObject(responseString);
                    // Only a success status posts the completion event; a null, unparsable or
                    // failed response posts nothing.
                    if (responseObject.optString("status").equals("success")) {
                        EventBus.getDefault().post(new UploadEvent(0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class PicUploadThread extends Thread {

        private int index;

        public PicUploadThread(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            String responseString;
            Bitmap bitmap = imageProcessor.decodeSampledBitmap(pictures.get(index), 896, 672);

            byte[] imgData = imageProcessor.bitmapToBytes(bitmap);

            String pic = Base64Utils.encode(imgData);

            // The Base64 image and the shared start time are joined into one field by a fixed
            // marker.
            String childPic = pic + "<=(@_@)=>" + startTime;
            responseString = apiClient.addDynamic(PrefsHolder.loginPrefs.getString("parentsid", ""),
                    PrefsHolder.loginPrefs.getString("parentspwd", ""),
                    PrefsHolder.loginPrefs.getString("nurseryid", ""),
                    4, PrefsHolder.loginPrefs.getInt("classid", 0),
                    isOpen, diary,
                    childPic);

            processedCount++;

            if (responseString != null) {
                try {
                    JSONObject responseObject = new JSONObject(responseString);
                    if (responseObject.optString("status").equals("success")) {
                        successCount++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The count shows pictures not yet uploaded successfully. With 3 pictures and one
            // success so far it is "2", and a failed upload leaves it unchanged.
            EventBus.getDefault().post(new UploadEvent(View.VISIBLE, View.VISIBLE, (pictures.size() - successCount) + ""));

            // Each thread hands the next index to a new thread, so within one chain the requests
            // run one after another.
            if (index < (pictures.size() - 1)) {
                index += 1;
                new PicUploadThread(index).start();
            } else if (index == pictures.size() - 1) {
                UploadEvent event=new UploadEvent(View.GONE, View.GONE,"");
                event.setMsg(0);
                EventBus.getDefault().post(event);
            }
        }
    }
}
