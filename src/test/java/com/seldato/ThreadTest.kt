/*
 * Exercises the thread page, DetailActivity, and the screens it starts: reading, paging and
 * sorting replies, votes, collecting, following, the reply and thread menus, reports and pictures.
 * Each test opens a thread through open, which saves the url config the page needs and raises the
 * page's finish itself. Taps go through tap, which idles after each click, and menus are read as
 * dialog fragments found by tag. Outcomes are checked on screen and in the server's store, where
 * 1001 is the signed-in user.
 */
package com.seldato

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.seldato.activity.DetailActivity
import com.seldato.activity.ErrorActivity
import com.seldato.activity.GetPointActivity
import com.seldato.activity.ImgActivity
import com.seldato.activity.ReportActivity
import com.seldato.basic.util.SystemShared
import com.seldato.bean.SonPostBean
import com.seldato.bean.ThreadPostsBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import stubserver.FileRoutes
import stubserver.Store

class ThreadTest : AppTest() {

    /** Opens thread [tid] as a list row does (with the url config HomeFragment saves); its page then finishes loading. */
    private fun open(tid: Int): DetailActivity {
        SystemShared.saveValue(app, "loadWebUrl", server.url(FileRoutes.THREAD_PAGE))
        SystemShared.saveValue(app, "customerUrl", server.url("pages/customer/"))
        val d = launch(DetailActivity::class.java, Intent(app, DetailActivity::class.java).putExtra("threadId", tid))
        val web = d.findViewById<WebView>(R.id.wvDetail)
        // The shadow WebView never finishes a load by itself, so onPageFinished is called with the
        // url it was last given.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        // A finishing screen also ends the wait: a deleted thread closes its page instead of
        // showing replies.
        idleUntil("thread $tid") { d.isFinishing || (d.bean != null && d.findViewById<RecyclerView>(R.id.rvReply).childCount > 0) }
        return d
    }

    /**
     * Drains the screens the login started, so nextStartedActivity later returns only what the
     * test's own taps start.
     */
    private fun signIn() = login("锋友小明").also { while (shadowOf(app).nextStartedActivity != null) Unit }

    /**
     * mPostList holds either a DataX, whose first son post stands for it, or a SonPostBean;
     * anything else fails the cast.
     */
    private fun post(item: Any) = (item as? ThreadPostsBean.DataX)?.sonPosts?.get(0) ?: item as SonPostBean

    /**
     * Only rows the RecyclerView has laid out are searched, so a reply off screen makes first()
     * throw NoSuchElementException.
     */
    private fun DetailActivity.row(postId: String): View = findViewById<RecyclerView>(R.id.rvReply).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { post(mPostList[rv.getChildAdapterPosition(it)]).postId == postId }
    }

    /**
     * idle() runs first so the dialog fragment is added and has a view; an unknown tag fails the
     * cast on null.
     */
    private fun DetailActivity.dialog(tag: String): View = idle().let { (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView() }

    /**
     * The toolbar menu shows a different dialog per thread kind: "Thread", "Topic" for a share
     * thread and "MyThread" for one's own thread, as the tests use them.
     */
    private fun DetailActivity.menu(tag: String): View = tap(R.id.ivTopToolBarMenu).let { dialog(tag) }

    private fun DetailActivity.replyMenu(postId: String): View = row(postId).tap(R.id.ivItemReplyMenu).let { dialog("POST") }

    private fun View.tap(id: Int) = findViewById<View>(id).performClick().also { idle() }

    private fun Activity.tap(id: Int) = window.decorView.tap(id)

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.text(id: Int) = window.decorView.text(id)

    /**
     * Depth-first search for the first ListView under [v]; null when there is none.
     */
    private fun list(v: View): ListView? = v as? ListView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { list(g.getChildAt(it)) } }

    /** D1: the page gets the thread JSON through onTest; replies, supporters and related threads show. */
    @Test
    fun readThread() {
        val views = store { thread(305).views }
        val d = open(305)
        val js = shadowOf(d.findViewById<WebView>(R.id.wvDetail)).lastLoadedUrl
        // The page gets the thread as a javascript: url calling onTest with the JSON and a text
        // size name, 'standard' here and 'super' after the font change in threadMenu.
        assertTrue(js, js.startsWith("javascript:onTest('") && js.contains("M3 MacBook Air 一个月使用体验") && js.endsWith("','standard')"))
        idleUntil("the supporters") { d.text(R.id.tvDetailPoint) == "2 人已鼓励" }
        assertTrue(texts(d).containsAll(listOf("Mac 与 iPad", "M3 MacBook Air 一个月使用体验", "同款，16G 内存够用吗？")))
        assertEquals(listOf("3051", "3052"), (d.mPostList.single() as ThreadPostsBean.DataX).sonPosts.map { it.postId })
        assertEquals(1, d.findViewById<RecyclerView>(R.id.rvDetailNewList).adapter!!.itemCount)
        // Opening the thread raises its view count in the store by exactly one.
        assertEquals(views + 1, store { thread(305).views })
    }

    /** D1: a reply row the list reuses shows its new reply only: no pictures and no late smiley text of the reply before. */
    @Test
    fun reusedReplyRow() {
        store { thread(307).replies.add(Store.Reply().apply { id = 9002; threadId = 307; authorId = 1003; message = "好看<img src=\"smiley/wei_Animation/1.png\" alt=\"smile\">"; images = mutableListOf("img/pic/r1.png") }) }
        val d = open(307)
        // Maps a post id to its index in mPostList, the position the row binder takes.
        val at = { id: String -> d.mPostList.indexOfFirst { post(it).postId == id } }
        val adapter = d.postAdapter!!
        val row = reusedRow(d.findViewById(R.id.rvReply), adapter)
        Glide.with(d).pauseRequests() // the smiley is still loading when the row is reused
        // 3071 is bound first, then 9002 into the same row; with requests paused, 9002's smiley
        // text has not arrived and its content reads empty.
        row(at("3071"))
        assertEquals("", row(at("9002")).text(R.id.tvItemReplyContent))
        val reused = row(at("3071"))
        // bitmapList growing after resume shows the paused smiley load has finished; by then the
        // row holds 3071 again and must keep its own text and have no picture adapter.
        val loaded = adapter.bitmapList.size
        Glide.with(d).resumeRequests()
        idleUntil("the smiley") { adapter.bitmapList.size > loaded }
        assertEquals("第二张的光线绝了！", reused.text(R.id.tvItemReplyContent))
        assertNull(reused.findViewById<RecyclerView>(R.id.rvItemReplyImg).adapter)
    }

    /** D2: all replies or the author's only, newest first, and a jump to page 2. */
    @Test
    fun repliesAuthorOnlySortAndPage() {
        // Twelve more replies give the thread two pages: ten a page, with five left for page 2, as
        // the checks below show.
        store { for (i in 1..12) thread(308).replies.add(Store.Reply().apply { id = nextId(); threadId = 308; authorId = 1003; message = "第${i}条" }) }
        val d = open(308)
        assertEquals("1/2", d.text(R.id.tvDetailPage))
        d.tap(R.id.tvDetailZKLZ)
        idleUntil("the author's replies") { d.mPostList.size == 1 && d.mPostList[0] is SonPostBean }
        assertEquals("3084", post(d.mPostList[0]).postId)
        d.tap(R.id.tvDetailJCHF)
        d.tap(R.id.tvDetailSort)
        // The sort menu is a popup window; its ListView is found in the last view added to the
        // window manager, and item 1 is newest first.
        list(Shadow.extract<ShadowWindowManagerImpl>(d.windowManager).views.last())!!.performItemClick(null, 1, 0)
        idleUntil("newest first") { d.mPostList.size == 10 && post(d.mPostList[0]).message == "第12条" }
        assertEquals("倒序", d.text(R.id.tvDetailSort))
        d.tap(R.id.tvDetailPage)
        val toPage = ShadowDialog.getLatestDialog()
        toPage.findViewById<EditText>(R.id.etDialogToPage).setText("99999999999")
        // A page beyond the last is cut to the last page, 2, as it is typed.
        assertEquals("2", toPage.findViewById<EditText>(R.id.etDialogToPage).text.toString())
        toPage.findViewById<EditText>(R.id.etDialogToPage).setText("2")
        toPage.findViewById<View>(R.id.tvDialogToPageSure).performClick()
        idleUntil("page 2") { d.text(R.id.tvDetailPage) == "2/2" && d.mPostList.size == 5 }
        // Newest first puts 3081 at the end of page 2.
        assertEquals("3081", post(d.mPostList[4]).postId)
    }

    /** D3: support and oppose the thread and a reply; each support tells its author. */
    @Test
    fun supportAndOpposeThreadAndReply() {
        signIn()
        val d = open(308)
        for (id in listOf(R.id.ivDetailAction1, R.id.ivDetailAction2)) {
            d.tap(id)
            idleUntil("the vote") { d.findViewById<View>(id).isSelected }
        }
        val row = d.row("3082")
        row.tap(R.id.ivItemReplyTop)
        idleUntil("the reply's support") { row.text(R.id.tvItemReplyPoint) == "1" }
        store {
            // The thread's supporters and opposers and reply 3082's supporters each hold just
            // 1001; the notices go to the thread's author, 1002, and the reply's author, 1003.
            assertEquals(listOf(setOf(1001), setOf(1001), setOf(1001)), listOf(thread(308).supporters, thread(308).opposers, reply(3082).supporters))
            assertEquals(listOf(1002, 1003), notices.filter { it.type == "support" && it.fromUserId == 1001 }.map { it.userId })
        }
    }

    /** The support rules: one support a user; no notice for one's own reply. */
    @Test
    fun supportCountsOnce() {
        signIn()
        val row = open(307).row("3071")
        row.tap(R.id.ivItemReplyTop)
        // 1001 has already supported 3071, so a second support is refused and the count stays 1.
        toast("已经支持过了")
        assertEquals("1", row.text(R.id.tvItemReplyPoint))
        // 3081 is 1001's own reply: its support is stored, but no notice is made and the thread's
        // supporters stay empty.
        open(308).row("3081").tap(R.id.ivItemReplyTop)
        idleUntil("the own reply's support") { store { reply(3081).supporters.contains(1001) } }
        store { assertTrue(thread(308).supporters.isEmpty() && notices.none { it.fromUserId == 1001 && it.type == "support" }) }
    }

    /** D4: collect and uncollect the thread. */
    @Test
    fun collectAndUncollect() {
        signIn()
        val star = open(308).findViewById<View>(R.id.ivDetailCollection)
        for (on in listOf(true, false)) {
            star.performClick()
            idleUntil("the collection") { star.isSelected == on }
            assertEquals(on, store { user(1001).collections.contains("thread:308") })
        }
    }

    /** D5: a normal thread follows its author, a share thread its board. */
    @Test
    fun followAuthorAndTopic() {
        signIn()
        val author = open(308)
        // Thread 308's author is already followed, so the button reads 已关注 and a tap unfollows.
        assertEquals("已关注", author.text(R.id.tvDetailFollow))
        author.tap(R.id.tvDetailFollow)
        idleUntil("the unfollow") { author.text(R.id.tvDetailFollow) == "+ 关注" }
        val share = open(306)
        assertEquals("智能穿戴", share.text(R.id.tvDetailName))
        // On the share thread 306 the same button follows its board, 4, whose name tvDetailName
        // shows.
        share.tap(R.id.tvDetailFollow)
        idleUntil("the board follow") { share.text(R.id.tvDetailFollow) == "已关注" }
        store { assertTrue(!user(1001).following.contains(1002) && user(1001).followingBoards.contains(4)) }
    }

    /** D7: the reply menu replies to, copies, reports, blocks and unblocks the reply's own author; one's own reply has no block. */
    @Test
    fun replyMenu() {
        store { user(1001).blacklist.add(1002) } // the thread's author, not the reply's
        signIn()
        val d = open(308)
        // On one's own reply 3081 the block entry is hidden.
        d.replyMenu("3081").run { assertEquals(View.GONE, findViewById<View>(R.id.tvCurrencyTwoBlack).visibility); tap(R.id.tvCurrencyTwoCancel) }
        val m = d.replyMenu("3082")
        // 3082's menu offers 拉黑 although 1002 is blocked, because the entry concerns 3082's
        // author, 1003.
        assertEquals("拉黑", m.text(R.id.tvCurrencyTwoBlack))
        m.tap(R.id.tvCurrencyTwoReply)
        val reply = shadowOf(app).nextStartedActivity
        // All four extras are strings; here rootPid equals postId.
        assertEquals(listOf("308", "阿May", "3082", "3082"), listOf("threadId", "author", "postId", "rootPid").map { reply.getStringExtra(it) })
        d.replyMenu("3082").tap(R.id.tvCurrencyTwoCopy)
        assertEquals("今年刚换的折叠屏～", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        d.replyMenu("3082").tap(R.id.tvCurrencyTwoReport)
        val report = shadowOf(app).nextStartedActivity
        assertEquals(ReportActivity::class.java.name to "3082", report.component!!.className to report.getStringExtra("postId"))
        d.replyMenu("3082").tap(R.id.tvCurrencyTwoBlack)
        toast("已加入黑名单") // by the operation, not by the thread author's entry
        assertTrue(store { user(1001).blacklist.contains(1003) })
        // The toast comes from the block call; the screen's blackList refreshes separately, so the
        // menu is reopened only after it holds 1003.
        idleUntil("the new blacklist") { d.blackList.any { it.userId == "1003" } }
        d.replyMenu("3082").run { assertEquals("取消拉黑", text(R.id.tvCurrencyTwoBlack)); tap(R.id.tvCurrencyTwoBlack) }
        toast("已移除黑名单")
        // Unblocking 1003 leaves the earlier entry for 1002 in place.
        assertTrue(store { !user(1001).blacklist.contains(1003) && user(1001).blacklist.contains(1002) })
    }

    /** D8: report the thread with a reason; no reason chosen is refused. */
    @Test
    fun reportWithReason() {
        signIn()
        // In the "Thread" menu tvDialogDetailError starts the report; in the share thread's menu
        // the same id starts the correction page.
        open(308).menu("Thread").tap(R.id.tvDialogDetailError)
        val r = started() as ReportActivity
        val reasons = r.findViewById<RecyclerView>(R.id.rvJubao)
        idleUntil("the reasons") { reasons.childCount == 6 }
        r.tap(R.id.tvJubao)
        assertEquals("请先选择举报理由", ShadowToast.getTextOfLatestToast())
        // The third reason, index 2, is stored as 人身攻击; a thread report has postId 0.
        reasons.getChildAt(2).tap(R.id.rbReport)
        r.tap(R.id.tvJubao)
        idleUntil("the report") { r.isFinishing }
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast())
        store { reports.single().run { assertEquals(listOf(1001, 308, 0, "人身攻击"), listOf(userId, threadId, postId, reason)) } }
    }

    /** D9: text size and correction (share thread), block another's author, edit and delete one's own thread. */
    @Test
    fun threadMenu() {
        signIn()
        val share = open(306)
        val font = share.menu("Topic")
        System.gc() // taps must still arrive after a collection
        val bar = font.findViewById<View>(R.id.sbFont)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A press and release at the bar's right end moves it to its highest step, saved as
            // fontSize 3, and the page is told again with 'super'.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, bar.width - 1f, bar.height / 2f, 0))
        }
        assertEquals(3, SystemShared.getValue(app, "fontSize", 1))
        assertTrue(shadowOf(share.findViewById<WebView>(R.id.wvDetail)).lastLoadedUrl.endsWith("','super')"))
        font.tap(R.id.tvDialogDetailError)
        val web = (started() as ErrorActivity).findViewById<WebView>(R.id.wvCustom)
        // The correction page is customerUrl plus service/correct with the thread id; once it
        // finishes loading, the signed-in user's uid is passed to it by script.
        assertEquals(server.url("pages/customer/service/correct?tid=306"), shadowOf(web).lastLoadedUrl)
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("\"uid\":\"1001\""))

        val block = open(308).menu("Thread")
        assertEquals("加入黑名单", block.text(R.id.tvDialogDetailBlack))
        // Blocking from the thread menu blocks the thread's author, 1002.
        block.tap(R.id.tvDialogDetailBlack)
        toast("已加入黑名单")
        store { assertTrue(user(1001).blacklist.contains(1002)) }

        val own = open(302)
        own.menu("MyThread").tap(R.id.tvDialogDetailEdit)
        assertEquals("302", shadowOf(app).nextStartedActivity.getStringExtra("threadId"))
        own.menu("MyThread").tap(R.id.tvDialogDetailDelete)
        idleUntil("the delete") { own.isFinishing }
        assertEquals("帖子已删除", ShadowToast.getTextOfLatestToast())
        store { assertTrue(thread(302).deleted) }
        assertTrue(open(302).isFinishing) // a deleted thread closes its page
    }

    /** D10: who supported → a user's page. */
    @Test
    fun whoSupported() {
        val d = open(305)
        idleUntil("the supporters") { d.findViewById<View>(R.id.tvDetailPoint).isShown }
        // Tapping the supporter count opens GetPointActivity listing the supporters by name.
        d.tap(R.id.tvDetailPoint)
        val g = started() as GetPointActivity
        assertTrue(texts(g).containsAll(listOf("获得的鼓励", "锋友小明", "版主大刘")))
        val rv = g.findViewById<RecyclerView>(R.id.rvBaseRecyler)
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { texts(it).contains("版主大刘") }.performClick()
        // A supporter's row starts a user page with that user's id, 1004, as a string extra.
        assertEquals("1004", shadowOf(app).nextStartedActivity.getStringExtra("userId"))
    }

    /** D11: a reply's picture opens full screen on that picture. */
    @Test
    fun imagesFullScreen() {
        store { thread(307).replies.add(Store.Reply().apply { id = 9001; threadId = 307; authorId = 1003; images = mutableListOf("img/pic/r1.png", "img/pic/r2.png") }) }
        val pictures = open(307).row("9001").findViewById<RecyclerView>(R.id.rvItemReplyImg)
        idleUntil("the pictures") { pictures.childCount == 2 }
        pictures.getChildAt(1).tap(R.id.ivFollowContentImg)
        val img = started() as ImgActivity
        // The reply's pictures are passed on as full server urls, all of them, with the tapped
        // one's index.
        assertEquals(listOf("r1", "r2").map { server.url("img/pic/$it.png") }, img.intent.getStringArrayListExtra(ImgActivity.IMAGES))
        assertEquals(1, img.intent.getIntExtra(ImgActivity.INDEX, 0))
    }
}
