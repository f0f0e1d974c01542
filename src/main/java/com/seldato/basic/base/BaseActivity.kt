package com.seldato.basic.base

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.seldato.basic.R
import com.seldato.basic.controller.ActivityController
import com.seldato.basic.util.DisplayUtil
import com.seldato.basic.util.ToastUtil
import com.seldato.basic.widget.ProgressDialogs

/**
 * Base of the screens: sets the layout, makes and registers the presenter, then runs initView and
 * initData; it is also the presenter's view. A screen that sets llError (its no-network view) gets
 * it shown when a request fails for want of network, and hidden when the next one completes.
 */
abstract class BaseActivity<V : BaseView, T : BasePresenter<V>> : AppCompatActivity(), BaseView {

    protected val mdialog by lazy {
        ProgressDialogs(this)
    }

    @JvmField
    var mPresenter: T? = null

    @JvmField
    var llError: View? = null

    fun setLlError(view: View?) {
        llError = view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Added before the layout is set, so in initView and initData this screen is already the
        // current one.
        ActivityController.addActivity(this)
        setContentView(getLayout())
        // May be null; the screen then has no presenter and nothing registers.
        mPresenter = initPresenter()
        // Done before initView and initData, so requests started there reach this view.
        mPresenter?.register(this as V)
        initView()
        initData()
    }

    protected abstract fun getLayout(): Int

    protected abstract fun initPresenter(): T?

    protected open fun initView() {}

    protected open fun initData() {}

    override fun getContext(): Context {
        return this
    }

    override fun onError(errStr: String) {
        ToastUtil.showToast(errStr)
        // Only this exact text shows llError; other errors leave it as it was.
        if (errStr == getString(R.string.net_error)) {
            llError?.visibility = View.VISIBLE
        }
        mdialog.closeDialog()
    }

    override fun onCompleted(msg: String) {
        llError?.visibility = View.GONE
        mdialog.closeDialog()
    }

    override fun showLoading() {
        mdialog.showDialog()
    }

    /**
     * Shows the loading dialog with msg under the spinner.
     */
    fun showLoading(msg: String) {
        mdialog.showDialog(msg)
    }

    /**
     * Asks the user to confirm: content with a cancel button (cancelText) that only closes, and a
     * confirm button (confirmText) that runs onConfirm.
     */
    fun showDialog(content: String, cancelText: String, confirmText: String, onConfirm: () -> Unit) {
        AlertDialog.Builder(this)
            .setMessage(content)
            .setNegativeButton(cancelText, null)
            .setPositiveButton(confirmText) { _, _ -> onConfirm.invoke() }
            .show()
    }

    /**
     * 自定义标签: text goes into title with its first line indented past the tag view beside it (tag's
     * width plus 7dp), once tag has been laid out.
     */
    protected fun calculateTag2(tag: View, title: TextView, text: String) {
        // tag gets its width only from layout; the listener waits for the next draw pass.
        tag.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val spannable = SpannableString(text)
                spannable.setSpan(LeadingMarginSpan.Standard(tag.width + DisplayUtil.dip2px(tag.context, 7f), 0),
                        0, spannable.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                title.text = spannable
                tag.viewTreeObserver.removeOnPreDrawListener(this)
                // false skips this frame, which would still show the old text.
                return false
            }
        })
    }

    /**
     * @return 状态栏高度(px)
     */
    fun getStatusBarHeight(): Int {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier gives 0 when the platform has no such dimen.
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    override fun onDestroy() {
        mdialog.closeDialog()
        // Cancels running requests and drops the view, so no callback reaches a destroyed screen.
        mPresenter?.unRegister()
        ActivityController.removeActivity(this)
        super.onDestroy()
    }
}
