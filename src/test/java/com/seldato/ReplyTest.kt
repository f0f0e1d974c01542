package com.seldato

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldato.activity.DetailActivity
import com.seldato.basic.util.SystemShared
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import stubserver.FileRoutes
import stubserver.Images
import java.io.File

/** Every view under [v], itself first. */
internal fun viewsUnder(v: View): List<View> =
    listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { viewsUnder(g.getChildAt(it)) } } ?: listOf())

/** The row of [list] (a child of it) that shows [text]. */
internal fun AppTest.rowWith(list: View, text: String): View = viewsUnder(list).first { it.parent === list && texts(it).contains(text) }

/** Taps [v], which starts a screen; the intent that started it, and the screen. */
internal fun AppTest.opens(v: View): Pair<Intent, Activity> {
    v.performClick()
    // Peeks rather than takes, so the start stays queued; handBack later matches this same intent
    // object by identity (===).
    idleUntil("the next screen") { shadowOf(app).peekNextStartedActivity() != null }
    return shadowOf(app).peekNextStartedActivity() to started()
}

/** Every screen start with its request code (-1: not for a result), as [handBack] has read them. */
private val starts = mutableListOf<ShadowActivity.IntentForResult>()

/** Hands what [screen], started from [parent] with [request], finished with back to [parent], as the system does: only to a start for a result. */
internal fun handBack(parent: Activity, request: Intent, screen: Activity) {
    // Drains the parent's queued for-result starts into [starts]. The sequence stops at the first
    // null. Entries read by earlier calls stay in the list, so a start drained before is still
    // found.
    starts += generateSequence { shadowOf(parent).nextStartedActivityForResult }
    // last throws if this exact intent object was never recorded for [parent]. A request code of
    // -1 means it was started without asking for a result.
    assertTrue("${request.component?.className} was not started for a result", starts.last { it.intent === request }.requestCode >= 0)
    // Passes on whatever code and intent [screen] set before finishing.
    shadowOf(parent).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
}

/** D6: replying to a thread in ReplyActivity. */
class ReplyTest : AppTest() {

    /** Thread 301 (by 数码老张) open as 锋友小明, its page loaded. */
    private fun thread(): DetailActivity {
        login("锋友小明")
        // Clears starts left by login, so the next peek sees only screens this test opens.
        while (shadowOf(app).nextStartedActivity != null) Unit
        // DetailActivity takes its page url from this shared value; pointing it at the stub server
        // keeps the page local.
        SystemShared.saveValue(app, "loadWebUrl", server.url(FileRoutes.THREAD_PAGE))
        val detail = launch(DetailActivity::class.java, Intent(app, DetailActivity::class.java).putExtra("threadId", 301))
        val web = detail.findViewById<WebView>(R.id.wvDetail)
        // Robolectric never finishes loading a page itself; this runs what the activity does once
        // the page is loaded.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        idleUntil("the thread") { detail.bean != null }
        return detail
    }

    /** The first emoji of the panel. */
    private fun addEmoji(reply: Activity) {
        reply.findViewById<View>(R.id.ivReplyEmoji).performClick()
        val panel = reply.findViewById<View>(R.id.rteEmojiPanel)
        // The panel fills its grid asynchronously after the tap.
        idleUntil("the emoji") { viewsUnder(panel).any { it is GridView } }
        val grid = viewsUnder(panel).first { it is GridView } as GridView
        // Clicks position 0 with a view the adapter builds on the spot; the item id passed is 0.
        grid.performItemClick(grid.adapter.getView(0, null, grid), 0, 0)
    }

    /** A picture put on the device, picked in the image picker. */
    private fun addPicture(reply: Activity) {
        // mkdirs because the pictures directory may not exist yet on the test device.
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        File(pictures, "reply.png").writeBytes(Images.named("pic", "reply"))
        val (request, picker) = opens(reply.findViewById(R.id.ivReplyPhoto))
        val grid = viewsUnder(picker.window.decorView).first { it is RecyclerView } as RecyclerView
        idleUntil("the pictures") { grid.childCount > 0 }
        grid.getChildAt(0).performClick()
        // The confirm button is found by its leading text only, so any suffix after "确定" does not
        // matter.
        viewsUnder(picker.window.decorView).first { it is TextView && it.text.startsWith("确定") }.performClick()
        // Returns the picked picture to the reply screen, as the system would.
        handBack(reply, request, picker)
    }

    private fun lastReply() = store { thread(301).replies.last() }

    /** D6: text, an emoji, a picture and @ a followed user go out; the reply shows in the thread, its author and the user named hear of it; a reply to a floor shows under it. */
    @Test
    fun replyWithEmojiPictureAndMention() {
        val detail = thread()
        val (toReply, reply) = opens(detail.findViewById(R.id.tvDetailReply))
        val input = reply.findViewById<EditText>(R.id.etReply)
        input.setText("说得好")
        // Puts the caret at the end, so the emoji and mention go after the text.
        input.setSelection(input.length())
        addEmoji(reply)
        addPicture(reply)
        val (toChoose, choose) = opens(reply.findViewById(R.id.ivReplyAt))
        val users = choose.findViewById<View>(R.id.rvBaseRecyler)
        idleUntil("my follows") { texts(users).contains("版主大刘") }
        rowWith(users, "版主大刘").performClick()
        handBack(reply, toChoose, choose)
        assertEquals("说得好\u200B@版主大刘 ", input.text.toString())
        reply.findViewById<View>(R.id.tvReplyRelease).performClick()
        // Sending finishes the reply screen; the result is only handed back after that.
        idleUntil("the reply") { reply.isFinishing }
        handBack(detail, toReply, reply)
        // the row's text shows once its smiley picture has loaded from the server
        val replies = detail.findViewById<View>(R.id.rvReply)
        idleUntil("the reply in the thread") { texts(replies).any { it.startsWith("说得好") } }
        // The new row is the one stamped 刚刚, and it must name the sender.
        assertTrue(texts(rowWith(replies, "刚刚")).contains("锋友小明"))
        val p = lastReply()
        // 1001 is the logged-in 锋友小明.
        assertEquals(1001, p.authorId)
        // The emoji becomes a smiley <img> inside the paragraph; the uploaded picture follows the
        // paragraph with its uploads/ path.
        assertTrue(p.message, Regex("<p>说得好<img src=\"[^\"]*/smiley/wei_Animation/1\\.png\"[^>]*alt=\"smile\">\u200B@版主大刘</p>" +
                "<img src=\"http[^\"]*\" data-path=\"uploads/u\\d+\\.png\" alt=\"image\">").matches(p.message))
        val heard = store { notices.filter { it.postId == p.id }.map { "${it.userId} ${it.type}" } }
        // The thread's author (1002) gets a reply notice and the mentioned 版主大刘 (1004) gets an at
        // notice, in that order and no others.
        assertEquals(listOf("1002 reply", "1004 at"), heard)

        // a reply started from a floor's row shows under that floor once the reply screen closes
        val floor = "深色图标好看，收藏了。"
        // Tapping a floor's row starts a reply aimed at that floor.
        val (toFloor, floorReply) = opens(rowWith(replies, floor))
        floorReply.findViewById<EditText>(R.id.etReply).setText("同感")
        floorReply.findViewById<View>(R.id.tvReplyRelease).performClick()
        idleUntil("the reply to the floor") { floorReply.isFinishing }
        handBack(detail, toFloor, floorReply)
        // A floor's reply shows inside its row as "name：text".
        idleUntil("the floor's reply") { texts(rowWith(replies, floor)).contains("锋友小明：同感") }
        // Another floor keeps its own existing reply after the refresh.
        assertTrue(texts(rowWith(replies, "第三个太实用了，之前一直不知道！")).contains("数码老张：在设置 → App → 电话里打开就行。"))
    }

    /** A reply needs text: an emoji and a picture alone are refused and the screen stays; with text added they go out once. */
    @Test
    fun replyWithoutTextIsRefused() {
        val (_, reply) = opens(thread().findViewById(R.id.tvDetailReply))
        addEmoji(reply)
        addPicture(reply)
        reply.findViewById<View>(R.id.tvReplyRelease).performClick()
        // A text-less reply is refused with this toast.
        toast("请输入回复内容")
        assertFalse(reply.isFinishing)
        // 3014 is still the last reply, so nothing reached the server.
        assertEquals(3014, lastReply().id)
        // Inserted at 0, so the text comes before the emoji in the message.
        reply.findViewById<EditText>(R.id.etReply).text.insert(0, "顶")
        reply.findViewById<View>(R.id.tvReplyRelease).performClick()
        // while the picture uploads, a second tap can't send it again
        assertFalse(reply.findViewById<View>(R.id.tvReplyRelease).isEnabled)
        idleUntil("the reply") { reply.isFinishing }
        assertTrue(lastReply().message, Regex("<p>顶<img [^>]*alt=\"smile\">\u200B</p><img [^>]*alt=\"image\">").matches(lastReply().message))
        // Two taps on send still store a single reply.
        assertEquals(5, store { thread(301).replies.size })
    }
}
