/*
 * Shows a QR-code scanner screen, returns the decoded text to the calling activity, then closes
 * itself. The QRCodeView follows the activity lifecycle: the camera opens in onStart and closes in
 * onStop, spotting runs from onResume to onPause, and the view is released in onDestroy. The
 * activity also acts as the view's delegate, so both scan callbacks land here. Success and camera
 * failure both set RESULT_OK, so the caller must read RESULT_TYPE to tell them apart.
 */
package com.evrilin.smartcityadmin.ui.zxing

import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.mihope.timekit.activity.TfBaseActivity
import com.evrilin.smartcityadmin.R

class ZxingActivity2 : TfBaseActivity(), QRCodeView.Delegate {

    private lateinit var mQRCodeView: QRCodeView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zxing2)
        mQRCodeView = findViewById(R.id.zxingview)
        mQRCodeView.setDelegate(this)
    }

    override fun onStart() {
        super.onStart()
        mQRCodeView.startCamera()
        mQRCodeView.showScanRect();
    }

    override fun onResume() {
        super.onResume()
        mQRCodeView.startSpot()
    }

    override fun onPause() {
        super.onPause()
        mQRCodeView.stopSpot()
    }

    override fun onStop() {
        mQRCodeView.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        // Frees the view's scanning resources while the activity still exists, before the
        // superclass tears it down.
        mQRCodeView.onDestroy()
        super.onDestroy()
    }

    private fun vibrate() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }

    override fun onScanQRCodeSuccess(result: String?) {
        vibrate()
        mQRCodeView.startSpot()
        val resultIntent = Intent()
        val bundle = Bundle()
        bundle.putInt(RESULT_TYPE, RESULT_SUCCESS)
        bundle.putString(RESULT_STRING, result)
        resultIntent.putExtras(bundle)
        // Camera failure below also reports RESULT_OK, so RESULT_TYPE is what marks success.
        this.setResult(RESULT_OK, resultIntent)
        finish()
    }

    override fun onScanQRCodeOpenCameraError() {
        val resultIntent = Intent()
        val bundle = Bundle()
        bundle.putInt(RESULT_TYPE, RESULT_FAILED)
        // On failure the text extra is an empty string rather than being left out.
        bundle.putString(RESULT_STRING, "")
        resultIntent.putExtras(bundle)
        this.setResult(RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Extra keys and result codes that the caller uses to read the returned bundle.
     */
    companion object {
        const val RESULT_TYPE = "result_type"
        const val RESULT_STRING = "result_string"
        const val RESULT_SUCCESS = 1
        const val RESULT_FAILED = 2
    }

}
