/*
 * Takes the package URL from the "apkUrl" extra or from AppConfig.apkUrl, and downloads it with
 * OkHttp on a new thread. Back on the main thread, it either opens the system installer or shows a
 * network-error toast. Each start command then stops the service with its own startId, so an older
 * command finishing does not end a newer download.
 */
package com.draroren.xqjyp.controls;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.UtilsKt;
import com.draroren.xqjyp.config.AppConfig;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the app's new package into AppConfig.rootDir, offers its install and stops itself.
 * PersonActivity passes the package address as "apkUrl"; a push (MyReceiver) starts it without one.
 */
public class UpdateService extends Service {

    /**
     * Brings the result back to the main thread, where the toast, the installer and stopSelf run.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent and a missing extra both fall back to AppConfig.apkUrl.
        String extra = intent == null ? null : intent.getStringExtra("apkUrl");
        final String apkUrl = extra == null ? AppConfig.apkUrl : extra;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = download(apkUrl);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (apk != null) {
                            install(apk);
                        } else {
                            Toast.makeText(UpdateService.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                        }
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        // If the process is killed mid-download the service is not restarted, and the update must
        // be started again.
        return START_NOT_STICKY;
    }

    /** The downloaded file, or null when the download failed. */
    private File download(String apkUrl) {
        File dir = new File(AppConfig.rootDir);
        dir.mkdirs();
        // The file name is the text after the last '/'; for example, ".../x.apk" becomes
        // rootDir/x.apk. An existing file with that name is overwritten.
        File apk = new File(dir, apkUrl.substring(apkUrl.lastIndexOf('/') + 1));
        Request request = new Request.Builder().url(apkUrl).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // A non-2xx status returns null before the output file is opened.
            if (!response.isSuccessful()) {
                return null;
            }
            // Copies the body in 8 KB chunks, so the package is never held in memory as a whole.
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            return apk;
        } catch (Exception e) {
            // Any exception during the call or the copy is logged, and the partly written file is
            // removed, so a truncated package is never offered.
            Logger.e(e, "update download failed");
            apk.delete();
            return null;
        }
    }

    private void install(File apk) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(UtilsKt.getFileUri(this, apk), "application/vnd.android.package-archive");
        // NEW_TASK is needed because a Service has no task of its own. The read grant lets the
        // installer open the file if the URI is a content URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(install);
    }
}
