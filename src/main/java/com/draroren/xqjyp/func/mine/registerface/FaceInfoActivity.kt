/*
 * Captures a face photo with the camera app, runs FaceUtil.faceRegister on it to produce a feature
 * file and a portrait file, and then uploads both as a multipart form. takePhoto stores the
 * photo's address in imageUri before launching the camera. onActivityResult reads imageUri back to
 * decode the picture. A successful registration fills featureFile and imageFile and reveals the
 * register button, whose handler only sends when both files are set. All subscriptions go into one
 * CompositeDisposable, which is disposed in onDestroy.
 */
package com.draroren.xqjyp.func.mine.registerface

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.widget.AppCompatImageView
import android.widget.Button
import android.widget.TextView
import com.arcsoft.face.ErrorInfo
import com.orhanobut.logger.Logger
import com.draroren.xqjyp.R
import com.draroren.xqjyp.activity.BaseActivity
import com.draroren.xqjyp.api.ApiClient
import com.draroren.xqjyp.api.FamilyApi
import com.draroren.xqjyp.currentTimeSeconds
import com.draroren.xqjyp.getFileUri
import com.draroren.xqjyp.applySchedulers
import com.draroren.xqjyp.hideView
import com.draroren.xqjyp.requestPermissionWithDialog
import com.draroren.xqjyp.showView
import com.draroren.xqjyp.util.DateUtils
import com.galdania.facelib.util.FaceUtil
import com.squareup.picasso.Picasso
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class FaceInfoActivity : BaseActivity() {


    /**
     * Holds both the face-register and upload subscriptions. Disposing it in onDestroy stops their
     * callbacks from touching views after the activity is gone.
     */
    val disposables = CompositeDisposable()
    /**
     * featureFile and imageFile are assigned together only in the onSuccess of faceRegister. Until
     * then the register click handler finds them uninitialized and does nothing.
     */
    lateinit var featureFile: File
    lateinit var imageFile: File

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_info)
        // The camera app may outlive this process: the photo's address comes back with the saved state.
        savedInstanceState?.getParcelable<Uri>("imageUri")?.let { imageUri = it }
        // Engine activation runs only inside the permission-granted callback. Activation result MOK
        // or MERR_ASF_ALREADY_ACTIVATED both lead to engine initialisation; any other code is only logged.
        requestPermissionWithDialog(*arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE), describe = "相机、存储", finishAct = true) {
            //人脸加载授权及激活
            FaceUtil.activeFaceEngine(this) {
                if (it == ErrorInfo.MOK || it == ErrorInfo.MERR_ASF_ALREADY_ACTIVATED) {
                    val initResult = FaceUtil.initFaceEngine(this)
                    Logger.d("已经激活 : $initResult")
                } else {
                    Logger.d("激活失败：$it")
                }
            }
        }

        val mBtnRegister = findViewById<Button>(R.id.mBtnRegister)
        // Hidden at start. It is shown again only after a local face registration succeeds in
        // onActivityResult.
        mBtnRegister.hideView()
        FamilyApi.buildCommonParams().put("","")
        val mBtnOpenCamera = findViewById<Button>(R.id.mBtnOpenCamera)
        mBtnOpenCamera.text="重新注册"

        val mTvRegisterdTime = findViewById<TextView>(R.id.mTvRegisterdTime)
        mTvRegisterdTime.text = "注册时间：${DateUtils.formatTimestamp("1546929393", "yyyy-MM-dd HH:mm:ss")}"

        // Permissions are requested again on every click. Unlike the request in onCreate, this one
        // does not pass finishAct = true.
        findViewById<Button>(R.id.mBtnOpenCamera).setOnClickListener {
            requestPermissionWithDialog(*arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE), describe = "相机、存储") {
                takePhoto()
            }
        }
        findViewById<Button>(R.id.mBtnRegister).setOnClickListener {
            // Reading an uninitialized lateinit property would throw, so the upload is skipped
            // until a registration has produced both files.
            if (::featureFile.isInitialized && ::imageFile.isInitialized) {
                // The three text fields come from FamilyApi. Each file part is sent under the
                // file's own name.
                val multipartBody = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("user_id", FamilyApi.getParentsId())
                        .addFormDataPart("password", FamilyApi.getParentsPwd())
                        .addFormDataPart("nurseryid", FamilyApi.getNurseryId())
                        .addFormDataPart("faceFeature", featureFile.name, RequestBody.create(MediaType.parse("multipart/form-data"), featureFile))
                        .addFormDataPart("facePic", imageFile.name, RequestBody.create(MediaType.parse("multipart/form-data"), imageFile))
                        .addFormDataPart("", "")
                        .build()

                // doOnSubscribe shows the progress dialog as soon as the request is subscribed,
                // and both onError and onNext dismiss it. After a reply, the register button is
                // hidden again, so another upload needs a fresh photo and registration.
                disposables.add(ApiClient.getWebService().postCrashLog(multipartBody)
                        .applySchedulers()
                        .doOnSubscribe {
                            showProgressDialog(context, R.string.please_wait)
                        }
                        .subscribeBy(
                                onError = { dismissProgressDialog() },
                                onComplete = { Logger.d("cpmplete") },
                                onNext = {
                                    dismissProgressDialog()
                                    val mTvRegisterdTime = findViewById<TextView>(R.id.mTvRegisterdTime)
                                    mTvRegisterdTime.text = "注册时间：${DateUtils.formatTimestamp("", "yyyy-MM-dd HH:mm:ss")}"
                                    val mBtnRegister = findViewById<Button>(R.id.mBtnRegister)
                                    mBtnRegister.hideView()
                                    val mBtnOpenCamera = findViewById<Button>(R.id.mBtnOpenCamera)
                                    mBtnOpenCamera.text="重新注册"

                                }))
            }

        }
    }


    /**
     * Assigned in takePhoto, just before the camera is launched, and kept in the saved state.
     * onActivityResult reads it for request 99.
     */
    lateinit var imageUri: Uri

    /**
     * imageUri is written only once takePhoto has assigned it. Reading the lateinit property
     * earlier would throw UninitializedPropertyAccessException.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::imageUri.isInitialized) outState.putParcelable("imageUri", imageUri)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request 99 with RESULT_OK is handled, so a cancelled capture leaves everything
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == 99) {
            val bitmap = BitmapFactory.decodeStream(contentResolver.openInputStream(imageUri))
            // decodeStream returns null when the data cannot be decoded as an image, and in that
            // case no registration runs.
            if (bitmap != null) {
                // The cache directory path, the bitmap and the current time in seconds as a string
                // are passed in. In the returned triple, first is only logged, second becomes
                // featureFile, and third becomes imageFile and the preview loaded by Picasso.
                disposables.add(FaceUtil.faceRegister(applicationContext.cacheDir.absolutePath, bitmap, "${currentTimeSeconds()}")
                        .doOnSubscribe { }
                        .subscribeBy(
                                onError = {
                                    val e = it as FaceUtil.FaceRegisterException
                                    Logger.d(e.errMsg.second)
                                    showToast(e.errMsg.second)
                                },
                                onComplete = {},
                                onSuccess = {
                                    Logger.d("注册成功：${it.first}, 特征：${it.second} 人像：${it.third}")
                                    featureFile = it.second
                                    imageFile = it.third

                                    Picasso.with(this).load(it.third).into(findViewById<AppCompatImageView>(R.id.mIvRegistedPic))
                                    val mTvRegisterdTime = findViewById<TextView>(R.id.mTvRegisterdTime)
                                    mTvRegisterdTime.text = "请点击<上传面纹>按钮提交您的面纹信息！"
                                    val mBtnRegister = findViewById<Button>(R.id.mBtnRegister)
                                    mBtnRegister.showView()
                                }))
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }


    /**
     * If no app can handle ACTION_IMAGE_CAPTURE, or the file cannot be created, the method returns
     * silently. imageUri is set before startActivityForResult so that onActivityResult and
     * onSaveInstanceState can read it.
     */
    private fun takePhoto() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            // Create the File where the photo should go
            val photoFile = createImageFile()

            // Continue only if the File was successfully created
            if (photoFile != null) {
                imageUri = getFileUri(photoFile)
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                startActivityForResult(takePictureIntent, 99)
            }
        }
    }

    private fun createImageFile(): File? {
        // The name prefix is "JPEG_" plus the yyyyMMdd_HHmmss stamp of the default locale and time
        // zone, followed by an underscore.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_${timeStamp}_"
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return try {
            // createTempFile adds generated characters between the prefix and ".jpg". Two photos
            // taken in the same second therefore still get distinct files in the app's external
            // Pictures directory.
            File.createTempFile(imageFileName, ".jpg", storageDir)
        } catch (e: IOException) {
            e.printStackTrace()
            // A null result tells takePhoto not to launch the camera.
            null
        }
    }
}
