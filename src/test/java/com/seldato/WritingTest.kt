/*
 * Drives the writing screens through Robolectric against the test server: writing a thread from a
 * board with a label and a topic, then saving, previewing and publishing it; editing an existing
 * thread; opening and deleting drafts; keeping vote choices within the options; and requiring a
 * title and a board. All five tests sign in first, then check both what the screens show and,
 * through store, what the server now holds. The helpers below wrap view lookups and clicks, and
 * tap idles after its click so posted work has run before the next assertion.
 */
package com.seldato

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.seldato.activity.EditActivity
import com.seldato.activity.MyDraftActivity
import com.seldato.activity.PlateActivity
import com.seldato.activity.PostActivity
import com.seldato.adapter.AddLabelAdapter
import com.seldato.activity.PreviewActivity
import com.seldato.basic.util.SystemShared
import com.seldato.bean.TopicBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.FileRoutes

/** P1-P3: writing a thread, editing my thread, my drafts. */
class WritingTest : AppTest() {

    /**
     * Reads a TextView's current text as a plain String, so it can be compared with assertEquals.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Returns what performClick returned, whether a click listener ran, after idle() has let the
     * resulting work finish.
     */
    private fun tap(a: Activity, id: Int) = a.findViewById<View>(id).performClick().also { idle() }

    private fun signIn() {
        login("锋友小明")
        // Consumes every Intent recorded during sign-in, so later checks such as
        // assertNull(nextStartedActivity) see only activities started afterwards.
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    /**
     * The board id travels under the extra key "topicId".
     */
    private fun board(id: Int) = launch(PlateActivity::class.java, Intent(app, PlateActivity::class.java).putExtra("topicId", id))

    /** The menu a draft row's button opens (CurrencyDialog shown under [tag]). */
    private fun draftMenu(a: FragmentActivity, list: View, title: String, tag: String): View {
        rowWith(list, title).findViewById<View>(R.id.ivItemDraftThemeMenu).performClick()
        idle()
        // Fails with a cast error if no fragment is registered under tag, and requireView throws
        // if the dialog has no view yet.
        return (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    /** P1: from a board's write button, with a label and a topic; saved, previewed and published, it is listed on the board. */
    @Test
    fun writeSaveAndPublishOnItsBoard() {
        signIn()
        // The preview screen reads loadWebUrl, so it is pointed at the test server's thread page
        // before the preview is opened.
        SystemShared.saveValue(app, "loadWebUrl", server.url(FileRoutes.THREAD_PAGE))
        val plate = board(5)
        // Waits for the board's data before tapping write, because the post screen shows that
        // board's name (checked next).
        idleUntil("the board") { plate.mData != null }
        val post = opens(plate.findViewById(R.id.ivPlateWrite)).second as PostActivity
        assertEquals("锋友茶馆", text(post, R.id.tvWritePlate))
        // Labels and topics arrive asynchronously; opening their dialogs before both lists are
        // filled would show empty rows.
        idleUntil("the labels and topics") { post.createLabels.isNotEmpty() && post.fengTypeList.isNotEmpty() }
        type(post, R.id.etWriteTitle, "周六骑行约起")
        // A newline and quotes in the body are checked after publishing: each line becomes its own
        // <p> and the quotes survive as they are.
        type(post, R.id.etWriteContent, "早上八点\n\"滨江\"集合")
        tap(post, R.id.tvWriteLabel)
        val labels = ShadowDialog.getLatestDialog().findViewById<View>(R.id.rvAddLabel)
        idleUntil("the labels") { texts(labels).contains("原创") }
        rowWith(labels, "原创").findViewById<View>(R.id.cbAddTopic).performClick()
        // a label row the list reuses shows only its own label's check
        val labelAdapter = (labels as RecyclerView).adapter as AddLabelAdapter
        val row = reusedRow(labels, labelAdapter)
        // The one reused row is bound to 原创, then 求助, then 原创 again; true, false, true shows that
        // a check does not carry over to another label and does come back for the checked one.
        assertEquals(listOf(true, false, true), listOf("原创", "求助", "原创").map { name ->
            row(labelAdapter.datas.indexOfFirst { (it as? TopicBean)?.labelName == name }).findViewById<CheckBox>(R.id.cbAddTopic).isChecked })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvAddLabelSuccess).performClick()
        tap(post, R.id.tvWriteTopic)
        val topics = ShadowDialog.getLatestDialog().findViewById<View>(R.id.rvAddTopic)
        idleUntil("the topics") { texts(topics).contains("资讯") }
        rowWith(topics, "资讯").performClick()
        // The label is shown with a "#" prefix, the topic with "话题：".
        assertEquals(listOf("#原创", "话题：资讯"), listOf(text(post, R.id.tvWriteLabelShow), text(post, R.id.tvWriteTopicShow)))

        tap(post, R.id.tvPostSave)
        toast("保存成功")
        val id = post.threadId.toInt()
        // After saving, the thread is a draft on board 5, with label 111 and content type 201.
        store { thread(id).run { assertEquals(listOf(true, 5, listOf(111), 201), listOf(draft, boardId, labelIds, contentTypeId)) } }

        val (toPreview, preview) = opens(post.findViewById(R.id.tvPostPreview))
        idleUntil("the preview") { (preview as PreviewActivity).data != null }
        val web = preview.findViewById<WebView>(R.id.wvPreview)
        // Robolectric does not load pages, so onPageFinished is called by hand with the last
        // loaded URL; this is what sends the JavaScript holding the title.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("周六骑行约起"))
        tap(preview, R.id.tvPreviewToolBarMenu)
        idleUntil("the publish") { preview.isFinishing }
        // The preview's result is handed back to the post screen, which should then finish.
        handBack(post, toPreview, preview)
        assertTrue(post.isFinishing)
        store {
            thread(id).run {
                // After publishing, the thread is no longer a draft and keeps its label and type;
                // poll is null because no vote was added.
                assertEquals(listOf(false, 201, listOf(111), null), listOf(draft, contentTypeId, labelIds, poll))
                assertEquals("<p>早上八点</p><p>\"滨江\"集合</p>", message)
            }
        }
        val again = board(5)
        // A fresh board screen is launched, so its list is fetched again after the publish.
        idleUntil("the thread on its board") { texts(again).contains("周六骑行约起") }
    }

    /** P2: my thread opens in the editor with its board and label; the changed title goes out, the rest stays. */
    @Test
    fun editMyThreadAndPublish() {
        signIn()
        val edit = launch(EditActivity::class.java, Intent(app, EditActivity::class.java).putExtra("threadId", "302"))
        idleUntil("my thread") { text(edit, R.id.etWriteTitle) == "iPhone 15 电池健康掉到 86%，要不要换电池？" }
        assertEquals(listOf("iPhone", "#问题求助"), listOf(text(edit, R.id.tvWritePlate), text(edit, R.id.tvWriteLabelShow)))
        // The body is captured before editing, so the check below proves that only the title
        // changed.
        val before = store { thread(302).message }
        type(edit, R.id.etWriteTitle, "iPhone 15 电池健康 86%，已换新电池")
        tap(edit, R.id.tvEditRelease)
        idleUntil("the publish") { edit.isFinishing }
        store {
            thread(302).run {
                // Only the subject differs; the board, the labels and the body must equal what the
                // thread already had, and it is not turned into a draft.
                assertEquals(listOf("iPhone 15 电池健康 86%，已换新电池", 1, listOf(102), before, false),
                        listOf(subject, boardId, labelIds, message, draft))
            }
        }
    }

    /** P3: the drafts dialog opens a draft in the editor; my drafts list deletes one, on the server too. */
    @Test
    fun listOpenAndDeleteDrafts() {
        signIn()
        val title = "下周的骑行计划（草稿）"
        val post = launch(PostActivity::class.java)
        val (toDrafts, drafts) = opens(post.findViewById(R.id.tvPostDraftBox))
        val list = drafts.findViewById<View>(R.id.rvDraftDialog)
        idleUntil("the drafts") { texts(list).contains(title) }
        // The drafts dialog registers its menu under "dialog_draft_tag", while my drafts list uses
        // "dialog_delete_comment_tag".
        draftMenu(drafts as FragmentActivity, list, title, "dialog_draft_tag").findViewById<View>(R.id.dialog_edit).performClick()
        handBack(post, toDrafts, drafts)
        idleUntil("the draft in the editor") { text(post, R.id.etWriteTitle) == title }
        assertEquals(listOf("锋友茶馆", "#闲聊"), listOf(text(post, R.id.tvWritePlate), text(post, R.id.tvWriteLabelShow)))

        val mine = launch(MyDraftActivity::class.java)
        // Searched again on each call, because the screen can hold several rvLayout lists; it
        // picks the one that shows the draft's title.
        val listed = { viewsUnder(mine.window.decorView).firstOrNull { it.id == R.id.rvLayout && texts(it).contains(title) } }
        idleUntil("my drafts") { listed() != null }
        val rv = listed()!!
        draftMenu(mine, rv, title, "dialog_delete_comment_tag").findViewById<View>(R.id.dialog_delete).performClick()
        idleUntil("the delete") { !texts(rv).contains(title) }
        // 311 is the deleted draft's id in the server's data; null means the server removed it,
        // not just the list.
        assertNull(store { thread(311) })
    }

    /** P1 vote: removing an option lowers a choice count that no longer fits, on the dialog and in the thread. */
    @Test
    fun voteChoicesFollowTheOptions() {
        signIn()
        val post = launch(PostActivity::class.java)
        tap(post, R.id.tvWriteVote)
        val vote = ShadowDialog.getLatestDialog()
        val option = vote.findViewById<EditText>(R.id.etAddVoteContent)
        for (o in listOf("每年", "两年", "三年")) {
            option.setText(o)
            // Each option is typed, then confirmed with the IME done action, which adds it to the
            // list.
            option.onEditorAction(EditorInfo.IME_ACTION_DONE)
        }
        vote.findViewById<View>(R.id.rlAddVoteNum).performClick()
        val picker = ShadowDialog.getLatestDialog()
        (picker.findViewById<ViewGroup>(com.bigkoo.pickerview.R.id.pickerview_wheels).getChildAt(0) as NumberPicker).value = 3
        // The first wheel was set to 3 just before, so submitting asks for three choices out of
        // the three options.
        picker.findViewById<View>(com.bigkoo.pickerview.R.id.pickerview_submit).performClick()
        idle()
        rowWith(vote.findViewById(R.id.rvAddVote), "三年").findViewById<View>(R.id.ivItemAddVoteCancel).performClick()
        // With 三年 removed only two options remain, so the chosen 3 no longer fits and both labels
        // read 2.
        assertEquals(listOf("2", "2/2"), listOf(R.id.tvAddVoteNum, R.id.tvAddVoteNums).map { vote.findViewById<TextView>(it).text.toString() })
        vote.findViewById<View>(R.id.tvAddVoteSuccess).performClick()
        // The post screen takes the lowered count, not the 3 picked earlier.
        assertEquals("2", post.maxChoices())
    }

    /** A thread needs a title and a board: without them nothing is saved and the screen says which is missing. */
    @Test
    fun titleAndBoardAreRequired() {
        signIn()
        val post = launch(PostActivity::class.java)
        type(post, R.id.etWriteContent, "只有正文")
        tap(post, R.id.tvPostSave)
        // Saving without a title is refused first.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast())
        type(post, R.id.etWriteTitle, "有标题了")
        tap(post, R.id.tvPostPreview)
        // Once there is a title, a missing board blocks the preview.
        assertEquals("请选择版块", ShadowToast.getTextOfLatestToast())
        // Nothing started, because the sign-in launches were drained in signIn.
        assertNull(shadowOf(app).nextStartedActivity)
        // Author 1001 still has a single draft, so neither refused tap saved anything.
        assertEquals(1, store { threads.count { it.authorId == 1001 && it.draft } })
    }
}
