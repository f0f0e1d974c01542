/*
 * Hosts a barcode scanning screen. onCreate hands the layout's DecoratedBarcodeView to a
 * CaptureManager, which reads scan options from the launching intent and any saved state, then
 * starts decoding. Every later lifecycle, permission and state-saving callback is forwarded to
 * that manager.
 */
package com.seldato.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.seldato.R
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView

open class CustomCaptureActivity:AppCompatActivity(){

    private var mBarcodeView:DecoratedBarcodeView? = null
    private var mCaptureManager: CaptureManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zxing_capture)
        findViewById<ImageView>(R.id.ivTopToolBarBack).setOnClickListener {
            finish()
        }
        mBarcodeView = findViewById<View>(R.id.zxing_barcode_scanner) as DecoratedBarcodeView
        mCaptureManager = CaptureManager(this, mBarcodeView)
        // Every later callback uses !! on the manager, so each one relies on onCreate having set
        // it.
        mCaptureManager!!.initializeFromIntent(intent,savedInstanceState)
        mCaptureManager!!.decode()
    }

    override fun onResume() {
        super.onResume()
        mCaptureManager!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        mCaptureManager!!.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mCaptureManager!!.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mCaptureManager!!.onSaveInstanceState(outState);
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The result goes only to the manager, which handles its own permission request; super is
        // not called.
        mCaptureManager!!.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The scanner view gets the first chance at the key, and the activity handles it only if
        // the view declines.
        return mBarcodeView?.onKeyDown(keyCode, event)!!||super.onKeyDown(keyCode, event)
    }
}
