/*
 * Handles a page chosen in the page-jump dialog for DetailActivity. It empties the activity's post
 * list and asks the presenter for that page with the current sort, using floor-owner-only posts
 * when lookLZ is set. It then queues a scroll to the reply view.
 */
package com.seldato.activity

import android.view.View
import androidx.core.widget.NestedScrollView
import com.seldato.R
import com.seldato.dialog.ToPageDialog

class DetailToPageListener(
    val activity: DetailActivity
) : ToPageDialog.ToPageListener {
    override fun toPage(page: String) {
        // A non-numeric page makes toInt throw.
        if (page != null) {
            if (activity.lookLZ) {
                activity.mPostList.clear()
                activity.mPresenter?.getThreadFloorOwnerPosts(activity.threadId, page.toInt(), activity.sort)
            } else {
                activity.mPostList.clear()
                activity.mPresenter?.getThreadPosts(activity.threadId, page.toInt(), activity.sort)
            }
            // Posting to the view's queue makes the scroll run after toPage returns, not inside
            // this call.
            activity.findViewById<NestedScrollView>(R.id.svDetail).post(object : Runnable{
                override fun run() {
                    activity.findViewById<NestedScrollView>(R.id.svDetail).scrollTo(
                        0,
                        activity.findViewById<View>(R.id.replyView).top
                    )//真正的跳转
                }

            })
        }
    }
}
