/*
 * Shows the action dialog for one entry of DetailActivity's post list and carries out the chosen
 * action. menu first turns the entry into a SonPostBean, then works out two flags for the dialog:
 * self, by comparing the author with the saved user info, and block, from the activity's
 * blacklist. Each dialog callback then acts on that same post: reply, copy, report, or a blacklist
 * add or remove through the presenter.
 */
package com.seldato.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.seldato.adapter.PostAdapter
import com.seldato.basic.bean.UserBaseInfo
import com.seldato.basic.util.JsonUtil
import com.seldato.basic.util.SystemShared
import com.seldato.bean.SonPostBean
import com.seldato.bean.ThreadPostsBean
import com.seldato.dialog.CurrencyTwoDialog

class PostClickListener(
    val activity: DetailActivity
): PostAdapter.OnPostClickListener{
    override fun menu(position: Int) {
        val data = activity.mPostList[position]
        var post:SonPostBean?=null
        if(data is ThreadPostsBean.DataX){
            // A DataX entry is handled through its first son post, so an empty sonPosts list makes
            // this index throw.
            post = data.sonPosts[0]
        }else if(data is SonPostBean){
            post = data
        }
        val userInfo = JsonUtil.parseJsonToBean(SystemShared.getValue(activity,"userInfo",""),UserBaseInfo::class.java)
        // If both sides are null, they count as equal and self becomes 1.
        val self = if (post?.authorId == userInfo?.userId) 1 else 0
        var block = false
        // The block flag checks the post author, whom black() acts on.
        activity.blackList.forEach {
            if(it.userId==post?.authorId) block = true
        }
        CurrencyTwoDialog(block,object :CurrencyTwoDialog.OnCurrencyDialogListener{
            override fun reply() {
                val intent = Intent(activity, ReplyActivity::class.java)
                intent.putExtra("threadId", activity.threadId.toString())
                intent.putExtra("author", post?.authorName)
                intent.putExtra("postId", post?.postId)
                intent.putExtra("rootPid", post?.rootPid)
                // Request code 3001 lets the activity handle the reply's return.
                activity.startActivityForResult(intent, 3001)
            }

            override fun copy() {
                val manager: ClipboardManager =
                    activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                var clipData = ClipData.newPlainText("Label", post?.message)
                manager.setPrimaryClip(clipData)
            }

            override fun report() {
                val intent = Intent(activity, ReportActivity::class.java)
                // Report reads the thread id from the loaded bean, while reply uses
                // activity.threadId.
                intent.putExtra("threadId", activity.bean?.data?.thread?.threadId)
                intent.putExtra("postId", post?.postId)
                activity.startActivity(intent)
            }

            override fun black() {
                var type = "add"
                activity.blackList.forEach {
                    // Re-checking the blacklist lets the same menu entry add an author who is not
                    // listed and remove one who is.
                    if(it.userId==post?.authorId) type = "remove"
                }
                // No request is made when post or its authorId is null.
                post?.authorId?.let { activity.mPresenter?.blacklistUpdate(it, type) }
            }

        },self).show(activity.supportFragmentManager,"POST")
    }

}
