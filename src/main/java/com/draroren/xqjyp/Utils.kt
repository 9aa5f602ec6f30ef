/*
 * Kotlin extension helpers for screens and views. They put Rx streams to work on the io scheduler
 * with results on the main thread, optionally tied to an activity's lifecycle. A permission
 * request falls back to a non-cancelable dialog that leads to the app's settings. The rest turn a
 * File into a shareable Uri, give the time in whole seconds and toggle a view's visibility.
 */
package com.draroren.xqjyp

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Toast
import com.dhh.rxlife2.RxLifesKt
import com.draroren.xqjyp.util.PermissionSettings
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * The same chain as applySchedulers, but it subscribes at once instead of returning the stream.
 */
fun <T> Observable<T>.subscribeAndObserve(observer: Observer<T>) {
    this.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
}

fun <T> Observable<T>.applySchedulers(): Observable<T> {
    return this
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}

fun <T> AppCompatActivity.subscribeWithLifecycle(observable: Observable<T>, observer: Observer<T>) {
    // The source is wrapped by bindToLifecycle with this activity before the schedulers are
    // applied.
    RxLifesKt.bindToLifecycle(observable, this)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
}

/**
 * The dialog is built first and shown only if the request answers false, which RxPermissions does
 * unless all the permissions are granted.
 */
fun Activity.requestPermissionWithDialog(vararg permissions: String, describe: String, finishAct: Boolean = false, onGranted: () -> Unit) {
    val dialog = AlertDialog.Builder(this)
            .setTitle("权限申请")
            .setMessage(describe + "为必选项，开通后方可正常使用APP,请在设置中开启。")
            .setOnKeyListener(BackKeyBlocker)
            .setCancelable(false)
            .setPositiveButton("去开启") { _, _ ->
                PermissionSettings.openAppSettings(this)
            }
            .setNegativeButton("结束") { _, _ ->
                Toast.makeText(this, describe + "权限未开启，不能使用该功能！", Toast.LENGTH_SHORT).show()
                // Only the 结束 button can close the activity, and only when finishAct is true.
                if (finishAct) {
                    finish()
                }
            }.create()
    val rxPermissions = RxPermissions(this)
    rxPermissions.request(*permissions)
            .subscribe { granted ->
                if (granted) {
                    onGranted()
                } else {
                    dialog.show()
                }
            }
}

fun Context.getFileUri(file: File): Uri {
    val uri: Uri
    if (Build.VERSION.SDK_INT >= 24) {
        uri = FileProvider.getUriForFile(
                applicationContext,
                packageName + ".fileprovider",
                file
        )
    } else
        uri = Uri.fromFile(file)
    return uri

}

/**
 * Integer division truncates: 12345 ms gives 12.
 */
fun currentTimeSeconds() = System.currentTimeMillis() / 1000

fun View.hideView() {
    // INVISIBLE keeps the view's layout space, unlike GONE.
    this.visibility = View.INVISIBLE
}

fun View.showView() {
    this.visibility = View.VISIBLE
}
