package com.seldato.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.basic.util.ToastUtil
import com.seldato.bean.CaptchaBean

/**
 * Asks for the answer to an image captcha. Refresh asks the listener for a new captcha, which the
 * caller hands back through setData and setCaptch; confirm hands the answer and the captcha's
 * token t to the listener and closes the dialog.
 */
class CaptchaDialog(val activity: Activity, private var data: CaptchaBean, val listener: CaptchaListener) :
    Dialog(activity, R.style.MyDialog) {

    /**
     * Set in onCreate; before that, setCaptch leaves them alone.
     */
    private var ivCaptcha: ImageView? = null
    private var etCaptcha: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_captcha)
        ivCaptcha = findViewById(R.id.ivCaptcha)
        etCaptcha = findViewById(R.id.etCaptcha)
        // Tapping the image or the text beside it asks for a new one.
        ivCaptcha?.setOnClickListener { listener.refresh() }
        findViewById<TextView>(R.id.tvCaptchaRefresh).setOnClickListener { listener.refresh() }
        findViewById<TextView>(R.id.tvCaptchaConfirm).setOnClickListener {
            val captcha = etCaptcha?.text.toString().trim()
            if (captcha.isEmpty()) {
                ToastUtil.showToast("请输入验证码")
            } else {
                // Closed before the callback, which can then show another dialog.
                dismiss()
                // t is the token of the captcha data held at confirm time, so the answer is paired
                // with the latest setData.
                listener.success(captcha, data.data.t)
            }
        }
        // Shows whatever data is held by now, including a setData made before the dialog was
        // shown.
        setCaptch()
    }

    fun setData(data: CaptchaBean) {
        // Does not redraw; setCaptch must follow.
        this.data = data
    }

    /**
     * Shows the current captcha image and clears the answer given to the previous one. The server
     * sends the image as an address: a URL or a data:image/...;base64 URI, both of which Glide
     * loads.
     */
    fun setCaptch() {
        etCaptcha?.setText("")
        ivCaptcha?.let {
            // Glide.with(activity) ties the load to the activity, so it stops when the activity is
            // destroyed.
            Glide.with(activity).load(data.data.captcha).into(it)
        }
    }

    interface CaptchaListener {
        fun refresh()

        fun success(captcha: String, t: String)
    }
}
