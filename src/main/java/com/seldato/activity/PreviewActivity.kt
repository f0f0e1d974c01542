/*
 * Shows a thread draft, or a thread opened for editing, inside a WebView page and publishes the
 * draft from the toolbar menu. initView reads the "threadId" and "type" extras and asks the
 * presenter for either the edit data or the draft. getThreadDraft and editThread receive the
 * loaded bean, keep it in a field, load the page whose address is stored under "loadWebUrl", and
 * pass the bean as JSON plus a font-size name to the page's onTest function once loading finishes.
 * threadDraftPublish closes the screen with RESULT_OK only when the server status code is 0.
 */
package com.seldato.activity

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import com.seldato.R
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.util.JsonUtil
import com.seldato.basic.util.SystemShared
import com.seldato.bean.ThreadDraftBean
import com.seldato.bean.ThreadEditBean
import com.seldato.presenter.PrePresenter
import kotlinx.android.synthetic.main.activity_preview.*

class PreviewActivity : BaseActivity<PreviewActivity, PrePresenter>(), View.OnClickListener {

    // Only "thread" selects loading a thread for editing; any other value, including null, loads a
    // draft.
    var type: String? = null
    // Set by getThreadDraft; onClick publishes from it, so menu clicks before it is set do
    // nothing.
    var data: ThreadDraftBean? = null

    // Set by editThread and read by nothing else in this class.
    var editBean: ThreadEditBean? = null

    override fun initPresenter(): PrePresenter {
        return PrePresenter()
    }

    override fun initView() {
        super.initView()

        ivPreviewToolBarBack.setOnClickListener(this)
        tvPreviewToolBarMenu.setOnClickListener(this)

        val threadId = intent.getStringExtra("threadId")
        type = intent.getStringExtra("type")

        // Without a threadId nothing is requested and no page is loaded.
        if (threadId != null) {
            if (type == "thread") {
                mPresenter?.getThreadEdit(threadId)
            } else {
                mPresenter?.getThreadDraft(threadId)
            }
        }
    }

    override fun onClick(p0: View) {
        if (p0 == ivPreviewToolBarBack) {
            finish()
        } else if (p0 == tvPreviewToolBarMenu) {
            // Only a draft is published here; a thread opened for editing (editBean) has none.
            val td = data?.data?.thread ?: return
            val topic = data?.data?.topic
            val poll = data?.data?.poll
            val options = ArrayList<String>()
            // With no poll this loops over an empty list, and the poll title, max choices and
            // expiration below are sent as "".
            for (option in poll?.options ?: listOf()) {
                options.add(option.pollOption!!)
            }
            // comma-separated label ids
            var ids = ""
            // Labels with ids 3, 7 and 9 give "3,7,9"; one label gives "3" and an empty list
            // leaves "".
            for (i in 0 until td.threadLabel!!.size) {
                ids += td.threadLabel!!.get(i).labelId
                if (i != td.threadLabel!!.size - 1) {
                    ids += ","
                }
            }

            mPresenter?.threadDraftPublish(
                td.threadId.toString(),
                topic?.topicId.toString(),
                td.subject!!,
                td.message,
                td.threadType,
                poll?.pollTitle ?: "",
                options,
                poll?.maxChoices?.toString() ?: "",
                poll?.expiration ?: "",
                ids,
                "" // the draft names its topic only; sent empty, the topic it was saved with stays
            )

        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_preview
    }

    fun getThreadDraft(data: ThreadDraftBean) {
        this.data = data
        // The bean is injected only in onPageFinished, after this page has loaded.
        wvPreview.loadUrl(SystemShared.getValue(this, "loadWebUrl", ""))
        wvPreview.settings.javaScriptEnabled = true
        wvPreview.settings.javaScriptCanOpenWindowsAutomatically = true

        wvPreview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(p0: WebView?, p1: String?) {

                // escape backslashes and single quotes so the json stays whole inside the js string
                // literal; the draft itself is published as it is
                val json = JsonUtil.parseObjToJson(data)?.replace("\\", "\\\\")?.replace("'", "\\'")
                // The stored level defaults to 1, which maps to "standard".
                val fontSize =
                    SystemShared.getValue(this@PreviewActivity, "fontSize", 1)

                // 0, 2 and 3 map to "small", "big" and "super"; 1 and any other value stay
                // "standard".
                val fontStr = {
                    var font = "standard"
                    when (fontSize) {
                        0 -> font = "small"
                        2 -> font = "big"
                        3 -> font = "super"
                    }
                    font
                }

                // Builds a call such as onTest('{"data":...}','big'), with the JSON and font name
                // as two single-quoted string arguments.
                var loadJs = "onTest('$json','" + fontStr() + "')"
                wvPreview.evaluateJavascript(loadJs, null)

            }
        }
        wvPreview.settings.useWideViewPort = true
    }

    // A non-zero status code leaves the activity open and sets no result.
    fun threadDraftPublish(data: BaseBean) {
        if (data.status.code == 0) {
            setResult(RESULT_OK)
            finish()
        }
    }

    // Follows the same load-then-inject sequence as getThreadDraft, but with the thread-edit bean.
    fun editThread(data: ThreadEditBean) {
        editBean = data
        wvPreview.loadUrl(SystemShared.getValue(this, "loadWebUrl", ""))
        wvPreview.settings.javaScriptEnabled = true
        wvPreview.settings.javaScriptCanOpenWindowsAutomatically = true

        wvPreview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(p0: WebView?, p1: String?) {

                // Double quotes in the message are escaped on the bean itself, so editBean, which
                // holds the same object, sees the changed message too.
                data.data.thread.message = data.data.thread.message.replace("\"",
                    "\\\"")

                // escape single quotes so the json stays inside the js string literal
                val json = JsonUtil.parseObjToJson(data)?.replace("'", "\\'")
                val fontSize =
                    SystemShared.getValue(this@PreviewActivity, "fontSize", 1)

                val fontStr = {
                    var font = "standard"
                    when (fontSize) {
                        0 -> font = "small"
                        2 -> font = "big"
                        3 -> font = "super"
                    }
                    font
                }

                var loadJs = "onTest('$json','" + fontStr() + "')"
                wvPreview.evaluateJavascript(loadJs, null)

            }
        }
        wvPreview.settings.useWideViewPort = true
    }
}
