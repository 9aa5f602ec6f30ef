package com.draroren.xqjyp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.util.PermissionSettings;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.Locale;

import io.reactivex.Observable;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Shared header (tv_back / tv_title / tv_right of the screen's layout), toast, progress dialog,
 * language lookup and permission helpers for activities.
 */
public class BaseActivity extends AppCompatActivity {
    protected Context context = this;
    protected Toast toast;
    protected AlertDialog permissionDialog;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One Toast per activity, so a new message replaces the text of the visible one.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    }

    /** Only the language code of the current locale, such as "en" for en_US. */
    protected String getLanguage() {
        Locale locale = getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    protected void showToast(String msg) {
        toast.setText(msg);
        toast.show();
    }

    protected void showToast(int resId) {
        toast.setText(resId);
        toast.show();
    }

    protected void showToastRes(int resId) {
        showToast(resId);
    }

    /** For callbacks that run off the main thread. */
    protected void showToastOnMainThread(final int resId) {
        runOnUiThread(() -> showToast(resId));
    }

    protected void showProgressDialog(Context dialogContext, int resId) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(dialogContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
        }
        progressDialog.setMessage(getString(resId));
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /** Makes tv_back close the screen. */
    protected void initTitleBar() {
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
    }

    protected void showBackButton(String text) {
        initTitleBar();
        TextView back = findViewById(R.id.tv_back);
        back.setText(text);
        back.setVisibility(View.VISIBLE);
    }

    protected void hideBackButton() {
        findViewById(R.id.tv_back).setVisibility(View.GONE);
    }

    protected void setTitleText(String title) {
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(title);
    }

    protected void setTitleText(int resId) {
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(resId);
    }

    protected void setTitleRes(int resId) {
        setTitleText(resId);
    }

    /** Shows tv_right with the drawable as its background and returns it. */
    protected TextView setRightIcon(int drawableRes) {
        TextView right = findViewById(R.id.tv_right);
        right.setText("");
        right.setBackgroundResource(drawableRes);
        right.setVisibility(View.VISIBLE);
        return right;
    }

    /** Shows tv_right with the text and returns it. */
    protected TextView setRightText(int resId) {
        TextView right = findViewById(R.id.tv_right);
        right.setText(resId);
        right.setVisibility(View.VISIBLE);
        return right;
    }

    protected void setRightButton(int drawableRes, View.OnClickListener listener) {
        setRightIcon(drawableRes).setOnClickListener(listener);
    }

    /** A null refreshListener leaves pull-to-refresh off. */
    protected void initRecyclerView(SuperRecyclerView recyclerView,
            SwipeRefreshLayout.OnRefreshListener refreshListener, MultiTypeAdapter adapter) {
        if (refreshListener != null) {
            recyclerView.setRefreshListener(refreshListener);
        }
        recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /** task may be null. */
    protected void cancelTask(AsyncTask task) {
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Builds permissionDialog (not shown: the caller shows it when the answer is false) and
     * requests the permissions; the Observable emits true only when all of them are granted.
     */
    protected Observable<Boolean> askPermissions(final String description, String... permissions) {
        permissionDialog = new AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setMessage(description + "为必选项，开通后方可正常使用APP,请在设置中开启。")
                .setCancelable(false)
                .setPositiveButton("去开启", (dialog, which) -> PermissionSettings.openAppSettings(this))
                .setNegativeButton("结束", (dialog, which) -> showToast(description + "权限未开启，不能使用该功能！"))
                .create();
        return new RxPermissions(this).request(permissions);
    }
}
