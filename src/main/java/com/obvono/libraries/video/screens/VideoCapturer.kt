package com.obvono.libraries.video.screens

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.os.Handler
import android.os.Looper
import android.util.Range
import android.util.Size
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.opentok.android.BaseVideoCapturer
import com.opentok.android.Publisher

/**
 * The publisher's camera, through camera2: it starts on the front camera, cycles through the
 * device's cameras, and lights the torch of a back camera while capturing. On a device without a
 * camera only the state is kept (front or back, torch, capturing), so switching and the torch
 * still act on it.
 */
class VideoCapturer(
    context: Context,
    resolution: Publisher.CameraCaptureResolution,
    frameRate: Publisher.CameraCaptureFrameRate
) : BaseVideoCapturer(), BaseVideoCapturer.CaptureSwitch {

    private val cameraManager = context.getSystemService(CameraManager::class.java)
    private val cameraIds: List<String> = cameraManager.cameraIdList.toList()
    private val handler = Handler(Looper.getMainLooper())
    private val captureSize = when (resolution) {
        Publisher.CameraCaptureResolution.MEDIUM -> Size(640, 480)
    }
    private val fpsRange = when (frameRate) {
        Publisher.CameraCaptureFrameRate.FPS_30 -> Range(30, 30)
    }

    private var cameraIndex = cameraIds.indexOfFirst { facing(it) == CameraCharacteristics.LENS_FACING_FRONT }
        .coerceAtLeast(0)
    /** Front or back when the device has no camera. */
    private var front = true
    private var cameraWanted = false
    private var opening = false
    private var captureSession: CameraCaptureSession? = null
    private var imageReader: ImageReader? = null
    private var pausedWhileCapturing = false

    /** Whether a back camera has a flash. */
    val torchAvailability: LiveData<Boolean> = MutableLiveData(
        cameraIds.any {
            facing(it) == CameraCharacteristics.LENS_FACING_BACK &&
                cameraManager.getCameraCharacteristics(it).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
        }
    )

    /** Applied when capture starts. */
    var torchOn = false
    var capturing = false
        private set

    /** The open camera; null while none is open. */
    var camera: CameraDevice? = null
        private set

    fun isFrontCamera(): Boolean =
        cameraIds.getOrNull(cameraIndex)?.let { facing(it) == CameraCharacteristics.LENS_FACING_FRONT } ?: front

    /** Opens the current camera; capture starts on it once [capturing]. */
    fun prepareCapture() {
        cameraWanted = true
        val cameraId = cameraIds.getOrNull(cameraIndex) ?: return
        if (camera != null || opening) return
        opening = true
        cameraManager.openCamera(cameraId, object : CameraDevice.StateCallback() {
            override fun onOpened(device: CameraDevice) {
                opening = false
                // Stopped or switched while opening: this camera is no longer the one wanted.
                if (!cameraWanted || device.id != cameraIds.getOrNull(cameraIndex)) {
                    device.close()
                    if (cameraWanted) prepareCapture()
                    return
                }
                camera = device
                if (capturing) startSession(device)
            }

            override fun onDisconnected(device: CameraDevice) = release(device)

            override fun onError(device: CameraDevice, error: Int) = release(device)
        }, handler)
    }

    override fun init() {
    }

    override fun startCapture(): Int {
        capturing = true
        val device = camera
        if (device != null) startSession(device) else prepareCapture()
        return 0
    }

    override fun stopCapture(): Int {
        capturing = false
        cameraWanted = false
        captureSession?.close()
        captureSession = null
        imageReader?.close()
        imageReader = null
        camera?.close()
        camera = null
        return 0
    }

    override fun isCaptureStarted(): Boolean = capturing

    override fun onPause() {
        if (capturing) {
            stopCapture()
            pausedWhileCapturing = true
        }
    }

    override fun onResume() {
        if (pausedWhileCapturing) {
            pausedWhileCapturing = false
            startCapture()
        }
    }

    /** Moves to the next camera, capturing on it if capture was running. */
    override fun cycleCamera() {
        val wasCapturing = capturing
        stopCapture()
        if (cameraIds.isEmpty()) {
            front = !front
        } else {
            cameraIndex = (cameraIndex + 1) % cameraIds.size
        }
        if (wasCapturing) startCapture()
    }

    private fun facing(cameraId: String): Int? =
        cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING)

    private fun release(device: CameraDevice) {
        opening = false
        device.close()
        if (camera == device) stopCapture()
    }

    /**
     * Repeats capture requests into a frame reader, whose frames are released as they come, with
     * the torch as [torchOn] says.
     */
    private fun startSession(device: CameraDevice) {
        val reader = ImageReader.newInstance(captureSize.width, captureSize.height, ImageFormat.YUV_420_888, 2)
        reader.setOnImageAvailableListener({ it.acquireLatestImage()?.close() }, handler)
        imageReader = reader
        device.createCaptureSession(listOf(reader.surface), object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(session: CameraCaptureSession) {
                // Capture stopped while the session was being set up.
                if (camera != device) {
                    session.close()
                    return
                }
                captureSession = session
                val request = device.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)
                request.addTarget(reader.surface)
                request.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange)
                request.set(
                    CaptureRequest.FLASH_MODE,
                    if (torchOn) CaptureRequest.FLASH_MODE_TORCH else CaptureRequest.FLASH_MODE_OFF
                )
                session.setRepeatingRequest(request.build(), null, handler)
            }

            override fun onConfigureFailed(session: CameraCaptureSession) {
                session.close()
            }
        }, handler)
    }
}
