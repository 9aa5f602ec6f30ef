/*
 * Uploads a video post in the background: a cover image and the whole video file are
 * Base64-encoded and sent in one request together with the text and the visibility flag.
 * onStartCommand stores the Intent extras in fields, and startUpload posts a start event and
 * launches a worker thread. That thread's HTTP callback posts one final UploadEvent, whose toast
 * code reports the outcome.
 */
package com.draroren.xqjyp.controls;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.util.Base64;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyp.api.DynamicApi;
import com.draroren.xqjyp.entity.UploadEvent;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadVideoService extends Service {
    private DynamicApi apiClient;
    private String videoPath;
    private String videoPic;
    private String videoText;
    /**
     * This is read as a String extra here and passed to the API unchanged.
     */
    private String isOpen;

    public UploadVideoService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("oncreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("onstartCommand");
        apiClient = new DynamicApi(getCurrentLanguage());
        videoPath = intent.getStringExtra("videoPath");
        videoPic = intent.getStringExtra("videoPic");
        isOpen = intent.getStringExtra("isOpen");
        videoText = intent.getStringExtra("videoText");
        startUpload();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    private void startUpload() {
        // The start event shows the first progress view and hides the second; the final event
        // later sets the first to GONE.
        EventBus.getDefault().post(new UploadEvent(View.VISIBLE, View.INVISIBLE, ""));
        new VideoUploadThread().start();
    }
    /**
     * 将图片转换成Base64编码的字符串
     */
    public static String encodeImageBase64(String path) {
        Bitmap bitmap = null;
        String result = null;
        // A null or empty path returns null without calling the decoder.
        if (path == null || path.length() <= 0) {
            return result;
        }
        // decodeBitmap yields null when the file cannot be decoded. compress on null then throws
        // inside the try, the catch absorbs it, and null is returned.
        bitmap = decodeBitmap(path);
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 将bitmap压缩成JPEG输出流
            bos.flush();
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
            // bytes written to it.
            bos.close();
            byte[] bytes = bos.toByteArray();
            // The CRLF flag ends each wrapped line of the output with a carriage return and line
            // feed instead of a bare line feed.
            result = Base64.encodeToString(bytes, Base64.CRLF);
        } catch (Exception e) {
            try {
                bos.flush();
                bos.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } finally {
            try {
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static Bitmap decodeBitmap(String path) {
        Bitmap bitmap = null;
        try {
            // BitmapFactory.decodeFile returns null, rather than throwing, for a missing or
            // undecodable file, so callers must expect null.
            bitmap = BitmapFactory.decodeFile(path);
        } catch (Exception e) {
        }
        return bitmap;
    }

    protected String getCurrentLanguage() {
        Locale locale = getResources().getConfiguration().locale;
        String sysLanguage = locale.getLanguage();
        String currentLanguage = PrefsHolder.loginPrefs.getString("current_language", "zh");
        if (!sysLanguage.equals(currentLanguage)) {
            sysLanguage = currentLanguage;
        }
        return sysLanguage;
    }

    class VideoUploadThread extends Thread {

        public VideoUploadThread() {
        }

        @Override
        public void run() {
            String pic = encodeImageBase64(videoPic);
            File file = new File(videoPath);
            try {
                FileInputStream fis = new FileInputStream(file);
                // The buffer is sized from the file length plus some slack and filled by a single
                // read. Only the bytes actually read, counted by length, are encoded.
                byte[] buffer = new byte[(int) file.length() + 100];
                int length = fis.read(buffer);
                String video = Base64.encodeToString(buffer, 0, length,
                       Base64.DEFAULT);
                // The result of this request is reported through the callback below.
                apiClient.addDynamicWithVideo(PrefsHolder.loginPrefs.getString("parentsid", ""),
                        PrefsHolder.loginPrefs.getString("parentspwd", ""),
                        PrefsHolder.loginPrefs.getString("nurseryid", ""),
                        4, PrefsHolder.loginPrefs.getInt("classid", 0),
                        isOpen, videoText, pic,video,
                        new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // A network failure is handled as a missing response, which gives
                                // toast code 3.
                                handleResponse(null, id);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                handleResponse(response, id);
                            }

                            public void handleResponse(String response, int id) {
                                // Toast codes: 0 means the server reported failure, 1 success, 2
                                // an unparsable response or a missing status, and 3 no response.
                                // Only success also sets message 0.
                                UploadEvent event = new UploadEvent(View.GONE, View.INVISIBLE, "");

                                if (response == null) {
                                    event.setToast(3);
                                } else {
                                    try {
                                        JSONObject responseObject = new JSONObject(response);
                                        // getString throws on a missing status key, which lands in
                                        // the catch below and gives code 2.
                                        if (responseObject.getString("status").equals("success")) {
                                            event.setMsg(0);
                                            event.setToast(1);
                                        } else {
                                            event.setToast(0);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        event.setToast(2);
                                    }
                                }


                                EventBus.getDefault().post(event);
                            }
                        }
                );
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


        }

    }
}
