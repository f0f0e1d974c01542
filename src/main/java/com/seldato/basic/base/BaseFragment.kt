/*
 * A base fragment that wires a presenter to its view. onCreateView creates and registers the
 * presenter, keeps the host activity as Y and inflates getLayout(). onViewCreated then runs
 * initView and initData in that order, and onDestroy unregisters the presenter. The error and
 * completion callbacks close the shared progress dialog and show or hide errorView. Broccoli
 * skeleton placeholders and an indent helper are also provided.
 */
package com.seldato.basic.base

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.seldato.basic.util.DisplayUtil
import com.seldato.basic.util.ToastUtil
import com.seldato.basic.widget.ProgressDialogs

import me.samlss.broccoli.Broccoli
import me.samlss.broccoli.BroccoliGradientDrawable
import me.samlss.broccoli.PlaceholderParameter

abstract class BaseFragment<V : BaseView, T : BasePresenter<V>, Y : AppCompatActivity> : BasicFragment(), BaseView {

    /**
     * The dialog is lazy, so it is built on first use with whatever activity is attached at that
     * moment.
     */
    protected val mdialog by lazy {
        ProgressDialogs(activity)
    }

    @JvmField
    var mPresenter: T? = null

    var rootview: View? = null

    @JvmField var errorView: View? = null
    fun setErrorView(view: View?) { errorView = view }

    var broccoli =  Broccoli()

    override fun onError(errStr: String) {
        ToastUtil.showToast(errStr)
        // errorView is shown only for this exact network-error message; any other error just shows
        // a toast.
        if (errStr == "网络错误") {
            errorView?.visibility = View.VISIBLE
        }
        mdialog.closeDialog()
    }

    override fun onCompleted(msg: String) {
        errorView?.visibility = View.GONE
        mdialog.closeDialog()
    }

    /**
     * The !! throws when the fragment is not attached to an activity.
     */
    override fun getContext(): Context {
        return activity!!
    }

    override fun showLoading() {
        mdialog.showDialog()
    }

    protected lateinit var mActivity: Y

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //    获取根view
        rootview = view
        initView(view)
        initData()
    }

    protected abstract fun getLayout(): Int

    protected abstract fun initPresenter(): T?

    protected open fun initView(view: View) {}

    protected open fun initData() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The presenter is created here, before onViewCreated, so it already exists when initView
        // and initData run.
        mPresenter = initPresenter()

        if (mPresenter != null) {
            mPresenter?.register(this as V)
        }

        mActivity = activity as Y

        // A layout id of 0 means no layout of its own, so the Fragment default is used.
        if (getLayout() != 0 ) {
            return LayoutInflater.from(activity).inflate(getLayout(), container, false)
        } else {
            return super.onCreateView(inflater, container, savedInstanceState)
        }

    }

    override fun onDestroy() {
        mPresenter?.unRegister()
        super.onDestroy()
    }

    /**
     * @return 状态栏高度(px)
     */
    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        // The platform's status_bar_height dimen is resolved by name at runtime, and its size is
        // returned in pixels.
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height",
                "dimen", "android"))
    }

    /**
     * 自定义标签
     * @param tag 根标签
     * @param title 显示文字的TextView
     * @param text  文字内容
     */
    protected fun calculateTag2(tag: View, title: TextView, text: String) {
        val vto = tag.viewTreeObserver
        vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            // Pre-draw runs after layout, so tag.width is already measured. For example, a 60px
            // tag plus 7dp at density 2 (14px) indents the first line by 74px. The listener
            // removes itself, so this runs once. Returning false skips this frame so the new text
            // is drawn on the next one.
            override fun onPreDraw(): Boolean {
                val spannable = SpannableString(text)
                //算左侧的缩进,左边缩进LeadingMarginSpan.Standard的第一个参数
                // Indents only the first line by the tag width plus 7dp, so text starts beside the
                // tag and wraps under it.
                spannable.setSpan(LeadingMarginSpan.Standard(tag.width + DisplayUtil.dip2px(tag.context, 7f), 0),
                        0, spannable.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                title.text = spannable
                tag.viewTreeObserver.removeOnPreDrawListener(this)
                return false
            }
        })
    }

    open fun setBroccoli( views :List<View?>){

        // Earlier placeholders are removed first, so repeated calls do not stack overlays.
        broccoli.removeAllPlaceholders()

        for (view in views){
            // Null views are skipped, so callers can pass views that are not present in the
            // layout.
            if (view != null){
                broccoli.addPlaceholder(PlaceholderParameter.Builder()
                        .setView(view)
                        .setDrawable(BroccoliGradientDrawable(Color.parseColor("#DDDDDD"), Color.parseColor("#CCCCCC"), 0.0f, 1000, LinearInterpolator()))
                        .build())
            }
        }

        broccoli.show()
    }

    open fun clearBroccoli() {
        broccoli.clearAllPlaceholders()
    }

}
