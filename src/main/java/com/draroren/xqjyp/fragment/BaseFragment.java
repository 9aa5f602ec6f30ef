/*
 * Supplies shared helpers for fragments: onCreate caches the host activity as context and activity
 * and creates a single Toast that both showToast overloads reuse. A single progress dialog is
 * created on demand and released by dismissProgress. setupRecyclerView configures a
 * SuperRecyclerView with a refresh listener, colours, a vertical list and an adapter.
 * requestPermissionsOrPrompt builds a settings prompt dialog and returns an RxPermissions request.
 * Subclasses may call these only after onCreate, since the toast, context and activity are set
 * there.
 */
package com.draroren.xqjyp.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.draroren.xqjyp.util.PermissionSettings;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

import java.util.Locale;

import me.drakeet.multitype.MultiTypeAdapter;

public class BaseFragment extends Fragment {
	protected Toast toast;
	protected AlertDialog permissionDialog;
	/**
	 * Null while no dialog is held; showProgress creates it and dismissProgress dismisses it and
	 * sets it back to null.
	 */
	private ProgressDialog progressDialog = null;
	protected Context context;
	protected Activity activity;
	protected int requestCode = 0;

	protected String getLanguage() {
		Locale locale = getResources().getConfiguration().locale;
		return locale.getLanguage();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A single Toast is reused, so a new message replaces the current text instead of queueing
		// another toast.
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		context = getActivity();
		activity = getActivity();
	}
	protected void showToast(String msg) {
		toast.setText(msg);
		toast.show();
	}
	protected void showToast(int resid) {
		toast.setText(resid);
		toast.show();
	}

	/**
	 * mContext and resid are used only when the dialog is created; if one already exists, its
	 * message is kept and it is only shown again.
	 */
	protected void showProgress(Context mContext, int resid) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getResources().getString(resid));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}
		progressDialog.show();
	}
	protected void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	protected void setupRecyclerView(SuperRecyclerView recyclerView,
			SwipeRefreshLayout.OnRefreshListener refreshListener,
			MultiTypeAdapter adapter) {
		recyclerView.setRefreshListener(refreshListener);
		recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);
		// The layout manager is set before the adapter, so the list can lay out its items as soon
		// as it has data.
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter);
	}
	protected Observable<Boolean> requestPermissionsOrPrompt(final String desc,
									  String... permissions){
		// Consume the back key so the dialog cannot be dismissed with it
				DialogInterface.OnKeyListener keyListener=new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Only the first back key event is consumed; repeated events with a
						// non-zero repeat count return false.
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
							return true;
						} else {
							return false;
						}
					}
		};
		// The dialog is stored in permissionDialog and is not shown by this method; it cannot be
		// cancelled by touch or by the back key.
		permissionDialog = new AlertDialog.Builder(context)
				.setTitle("权限申请")
				.setMessage(desc + "为必选项，开通后方可正常使用APP,请在设置中开启。")
				.setOnKeyListener(keyListener)
				.setCancelable(false)
				.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// The positive button opens the app's system settings page through
						// PermissionSettings, using the cached activity.
						PermissionSettings.openAppSettings(activity);
					}
				})
				.setNegativeButton("结束", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// The negative button shows a toast that starts with desc and does not
						// dismiss anything else.
						showToast(desc + "权限未开启，不能使用该功能！");
					}
				})
				.create();
		RxPermissions rxPermissions = new RxPermissions(activity);
		// RxPermissions requests the permissions when the returned Observable is subscribed and
		// emits true only if all of them are granted.
		return  rxPermissions.request(permissions);
	}
 }
