/*
 * A fragment that shows a camera preview, finds faces in each frame with the FaceEngine, draws
 * their boxes and asks for each face's feature. onCreateView sets up the views, activates through
 * FaceUtil, initializes the engine, and then builds and starts the camera. The camera listener's
 * onCameraOpened builds the DrawHelper and the FaceHelper from the preview size. Each onPreview
 * frame is passed through faceHelper.detectFaces. Per trackId, the frame handler records the
 * liveness result and sends at most one feature request while that face's status is 0.
 * onDestroyView releases the camera, engine and helpers, checking first which of them were ever
 * created.
 */
package com.galdania.facelib.widget

import android.hardware.Camera
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.arcsoft.face.ErrorInfo
import com.arcsoft.face.FaceEngine
import com.arcsoft.face.FaceFeature
import com.arcsoft.face.VersionInfo
import com.orhanobut.logger.Logger
import com.galdania.facelib.R
import com.galdania.facelib.feature.FaceData
import com.galdania.facelib.util.DrawHelper
import com.galdania.facelib.util.EngineUtils
import com.galdania.facelib.util.FaceUtil
import com.galdania.facelib.util.camera.CameraHelper
import com.galdania.facelib.util.camera.CameraListener
import com.galdania.facelib.util.face.FaceHelper
import com.galdania.facelib.util.face.FaceListener
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * A simple [Fragment] subclass.
 */
class FRFragment : Fragment() {
    /**
     * 虹软核心类
     */
    lateinit var faceEngine: FaceEngine
    /**
     * 初始化虹软
     */
    private var initCode = -1
    /**
     * 相机帮助类
     */
    lateinit var cameraHelper: CameraHelper
    /**
     * 绘制类
     */
    lateinit var drawHelper: DrawHelper
    /**
     * 预览宽高
     */
    lateinit var previewSize: Camera.Size
    /**
     * 预览 View
     */
    private lateinit var previewView: TextureView
    /**
     * 人脸框绘制
     */
    private lateinit var faceRectView: FaceRectView
    /**
     * 人脸处理器
     */
    lateinit var faceHelper: FaceHelper
    /**
     * The same limit goes to faceEngine.init and to the FaceHelper builder, so the two agree on
     * how many faces to handle.
     */
    private val maxFaceNum = 1
    /**
     * 是否进行活体检测，默认开启活体检测
     */
    private var livenessEnabled = true
    /**
     * 是否进行活体检测，默认开启活体检测
     */
    val isLivenessEnabled: Boolean
        get() = livenessEnabled
    /**
     * 活体检测的开关
     */
    private var livenessDetect = true
    /**
     * 某个人脸活体结果的map，key为trackId
     */
    private val livenessMap = ConcurrentHashMap<Int, Int>()

    /**
     * Feature-request status per trackId: a missing entry or 2 triggers a new request, and 0 marks
     * a request already sent.
     */
    private val faceStatusMap = ConcurrentHashMap<Int, Int>()
        override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    /**
     * Order matters: the views are looked up and the engine is initialized before initCamera,
     * because the camera callbacks read previewView, faceRectView and faceEngine.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_fr, container, false)
        previewView = root.findViewById(R.id.previewView)
        faceRectView = root.findViewById(R.id.faceRectView)
        // context!! throws if the fragment has no context at this point.
        FaceUtil.activate(context!!, true)
        initEngine()
        initCamera()
        return root
    }

    private fun initCamera() {
        // If activity is null the metrics are never filled and keep their default values.
        val metrics = DisplayMetrics()
        activity?.let { it.windowManager.defaultDisplay.getMetrics(metrics) }
        // A single listener instance, handed to the FaceHelper once the camera opens.
        val faceListener = FaceRecognitionListener()
        //图像数据监听器CameraListener
        val cameraListener = object : CameraListener {
            override fun onCameraOpened(camera: Camera?, cameraId: Int, displayOrientation: Int, isMirror: Boolean) {
                // The preview size is only known from the opened camera, which is why drawHelper
                // and faceHelper are built here; camera!! throws if the camera is null.
                previewSize = camera!!.parameters.previewSize
                drawHelper = DrawHelper(
                    previewSize.width,
                    previewSize.height,
                    previewView.width,
                    previewView.height,
                    displayOrientation,
                    cameraId,
                    isMirror
                )
                // faceHelper and previewSize are lateinit and set only here, so a frame reaching
                // onPreview before onCameraOpened would throw on first access.
                faceHelper = FaceHelper.FaceHelperBuilder()
                    .setFaceEngine(faceEngine)
                    .setMaxFaceNum(maxFaceNum)
                    .setPreviewSize(previewSize)
                    .setFaceListener(faceListener)
                    .setConfig(EngineUtils.fromContext(context))
                    .build()
            }

            // All frame work happens only while isLivenessEnabled is true; otherwise frames are
            // ignored.
            override fun onPreview(nv21: ByteArray?, camera: Camera?) {
                if (isLivenessEnabled) {//如果有活体检测
                    // Clearing first means the boxes from the previous frame disappear even when
                    // this frame finds no face.
                    faceRectView.clear()//清空人脸框绘制
                    val facePreviewInfoList = faceHelper.detectFaces(nv21)
                    if (facePreviewInfoList != null && faceRectView != null) {
                        val drawInfoList: MutableList<FaceData> = ArrayList()
                        for (i in facePreviewInfoList.indices) {
                            // Only the face rectangle comes from detection; the other FaceData
                            // fields are fixed at -1, 0, -1 and null.
                            drawInfoList.add(FaceData(facePreviewInfoList[i].faceInfo.rect, -1, 0, -1, null))
                        }
                        drawHelper.draw(faceRectView, drawInfoList)
                    }
                    Logger.i("接口返回的人脸数量：${facePreviewInfoList?.size}")
                    if (facePreviewInfoList != null && facePreviewInfoList.size > 0 && previewSize != null) {
                        for (i in facePreviewInfoList.indices) {
                            // Each frame overwrites the stored liveness value for that trackId, so
                            // the map holds the latest result per face.
                            if (livenessDetect) {
                                //保存活体检测结果
                                livenessMap[facePreviewInfoList[i].trackId] =
                                    facePreviewInfoList[i].livenessInfo.liveness
                            }
                            //对于每个人脸，若状态为空或者为 2，则重新请求人脸特征
                            if (null == faceStatusMap[facePreviewInfoList[i].trackId] || faceStatusMap[facePreviewInfoList[i].trackId] == 2) {
                                // Setting 0 before the request stops repeats. For example, trackId
                                // 5 with no entry is set to 0 and requested. Later frames with 5
                                // skip the request, and only a status of 2 requests it again.
                                faceStatusMap[facePreviewInfoList[i].trackId] = 0
                                // The same frame bytes go to the request, described as NV21 at the
                                // preview width and height.
                                faceHelper.requestFeature(
                                    nv21,
                                    facePreviewInfoList[i].faceInfo,
                                    previewSize.width,
                                    previewSize.height,
                                    FaceEngine.CP_PAF_NV21,
                                    facePreviewInfoList[i].trackId
                                )
                            }
                        }
                    }
                }
            }

            override fun onCameraClosed() {
                Logger.i("摄像头关闭")
            }

            override fun onCameraError(e: Exception?) {
                Logger.e(e, "摄像头出错")
            }
        }

        // 根据TextureView方向和摄像头方向调整最终预览方向
        val rotation = activity!!.windowManager.defaultDisplay.rotation
        // Front-facing settings: camera id 1, no mirroring, and the display rotation read just
        // above.
        cameraHelper = CameraHelper.CameraHelperBuilder()
            .setMetrics(metrics)
            .setRotation(rotation)
            .setCameraId(1)
            .setMirror(false)
            .setPreview(previewView)
            .setCameraListener(cameraListener).build()
        // Starting comes last, so the listener and preview view are fully set before any camera
        // callback.
        cameraHelper.start()
    }

    private fun initEngine() {
        faceEngine = FaceEngine()
        // The result stays in initCode; destroyEngine calls unInit only when it equals
        // ErrorInfo.MOK.
        initCode = faceEngine.init(context,
                                   0L,//设置图像模式
                                   3,//人脸识别角度
                                   16,
                                   maxFaceNum,//最多支持检测的人脸数量
                                   133//开启的功能
                                   )/*初始化错误码*/
        val versionInfo = VersionInfo()
        faceEngine.getVersion(versionInfo)
        Logger.i("initEngine:  init: " + initCode + "  version:" + versionInfo)
        // A failed init only shows a toast; initCamera still runs afterwards.
        if (initCode != ErrorInfo.MOK) {
            Toast.makeText(context, getString(R.string.init_failed, initCode), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroyView() {
        // The view (and with it the camera and engine that onCreateView starts) can go before the
        // camera opens, so each lateinit is checked first.
        if (this::cameraHelper.isInitialized) {
            cameraHelper.release() //销毁相机
        }
        if (this::faceHelper.isInitialized) {
            // The engine is un-initialized while holding faceHelper's monitor, so this cannot
            // interleave with other code that locks the same object.
            synchronized(faceHelper) { destroyEngine() }//销毁识别
            // The engine params are released before faceHelper itself, while
            // faceHelper.engineParams is still available.
            EngineUtils.release(context, faceHelper.engineParams)
            faceHelper.release() //销毁人脸处理器
        } else {
            // Without a faceHelper (camera never opened) the engine is still un-initialized.
            destroyEngine()
        }

        FaceUtil.release()
        super.onDestroyView()
    }

    /**
     * initCode takes unInit's result, so a later call un-inits again only if that result was also
     * MOK.
     */
    private fun destroyEngine() {
        if (initCode == ErrorInfo.MOK) {
            initCode = faceEngine.unInit()
            Logger.i("unInitEngine: $initCode")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
    }

    /**
     * Handed to the FaceHelper as its FaceListener; the only handling it has is onException, which
     * logs the exception.
     */
    class FaceRecognitionListener : FaceListener {
        override fun onFaceFeatureInfoGet(faceFeature: FaceFeature?, requestId: Int?) {
            // 提取人脸特征成功回调
        }

        override fun onException(e: Exception) {
            Logger.e(e, "")
        }
    }
}
