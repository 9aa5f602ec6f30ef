package com.galdania.facelib.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import com.arcsoft.face.ErrorInfo
import com.arcsoft.face.FaceEngine
import com.arcsoft.face.FaceFeature
import com.arcsoft.face.FaceInfo
import com.galdania.facelib.feature.FaceRecord
import com.galdania.facelib.keys.ApiKeys
import com.orhanobut.logger.Logger
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Face registration from a photo: online activation of the face engine with the keys of [ApiKeys], one engine in
 * image mode for [faceRegister], and the feature file and portrait image made from the photo.
 */
object FaceUtil {
    private var faceEngine: FaceEngine? = null
    /** The last init result; -1 before [initFaceEngine]. */
    private var initCode = -1

    /** Activates the engine in the background and, when [initEngine] is set and that succeeds, inits the engine. */
    fun activate(context: Context, initEngine: Boolean) {
        activeEngine(context) { code ->
            Logger.i("activate: $code")
            if (initEngine && (code == ErrorInfo.MOK || code == ErrorInfo.MERR_ASF_ALREADY_ACTIVATED)) {
                initFaceEngine(context)
            }
        }
    }

    /** Activates the engine in the background; [onResult] gets the result code on the main thread. */
    fun activeFaceEngine(activity: Activity, onResult: (Int) -> Unit) {
        activeEngine(activity, onResult)
    }

    private fun activeEngine(context: Context, onResult: (Int) -> Unit) {
        Single.fromCallable { FaceEngine().activeOnline(context, ApiKeys.primaryKey, ApiKeys.secondaryKey) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { Logger.e(it, "activeOnline") }, onSuccess = onResult)
    }

    /** Inits the registration engine; returns the result code. */
    @Synchronized
    fun initFaceEngine(context: Context): Any {
        release()
        val engine = FaceEngine()
        initCode = engine.init(context, FaceEngine.ASF_DETECT_MODE_IMAGE, FaceEngine.ASF_OP_0_HIGHER_EXT, 16, 1,
                FaceEngine.ASF_FACE_DETECT or FaceEngine.ASF_FACE_RECOGNITION)
        if (initCode == ErrorInfo.MOK) {
            faceEngine = engine
        }
        return initCode
    }

    @Synchronized
    fun release() {
        faceEngine?.unInit()
        faceEngine = null
    }

    /**
     * Finds the face in [bitmap] and writes its feature to `dirPath/name.feature` and the face cut out of the photo to
     * `dirPath/name.jpg`. Emits (FaceRecord, feature file, image file) on the main thread, or a [FaceRegisterException].
     */
    fun faceRegister(dirPath: String, bitmap: Bitmap, name: String): Maybe<Triple<Any, File, File>> =
            Maybe.fromCallable<Triple<Any, File, File>> { register(dirPath, bitmap, name) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    @Synchronized
    private fun register(dirPath: String, bitmap: Bitmap, name: String): Triple<Any, File, File> {
        val engine = faceEngine ?: throw FaceRegisterException(initCode to "人脸引擎未初始化：$initCode")
        // BGR24 images must have an even height and a width that is a multiple of 4.
        val width = bitmap.width and 3.inv()
        val height = bitmap.height and 1.inv()
        val bgr24 = toBgr24(bitmap, width, height)
        val faces = ArrayList<FaceInfo>()
        var code = engine.detectFaces(bgr24, width, height, FaceEngine.CP_PAF_BGR24, faces)
        if (code != ErrorInfo.MOK) {
            throw FaceRegisterException(code to "人脸检测失败：$code")
        }
        if (faces.isEmpty()) {
            throw FaceRegisterException(code to "照片中没有检测到人脸")
        }
        val feature = FaceFeature()
        code = engine.extractFaceFeature(bgr24, width, height, FaceEngine.CP_PAF_BGR24, faces[0], feature)
        if (code != ErrorInfo.MOK) {
            throw FaceRegisterException(code to "提取人脸特征失败：$code")
        }
        val rect = Rect(faces[0].rect)
        rect.intersect(0, 0, width, height)
        try {
            val dir = File(dirPath)
            dir.mkdirs()
            val featureFile = File(dir, "$name.feature")
            featureFile.writeBytes(feature.featureData)
            val imageFile = File(dir, "$name.jpg")
            FileOutputStream(imageFile).use {
                Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height())
                        .compress(Bitmap.CompressFormat.JPEG, 90, it)
            }
            return Triple(FaceRecord(feature.featureData, name), featureFile, imageFile)
        } catch (e: IOException) {
            throw FaceRegisterException(e to "保存人脸文件失败")
        }
    }

    private fun toBgr24(bitmap: Bitmap, width: Int, height: Int): ByteArray {
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val bgr24 = ByteArray(pixels.size * 3)
        for (i in pixels.indices) {
            bgr24[3 * i] = pixels[i].toByte()
            bgr24[3 * i + 1] = (pixels[i] shr 8).toByte()
            bgr24[3 * i + 2] = (pixels[i] shr 16).toByte()
        }
        return bgr24
    }

    /** [errMsg]: the error code (or cause) and the message to show. */
    class FaceRegisterException(val errMsg: Pair<Any, String>) : Exception(errMsg.second)
}
