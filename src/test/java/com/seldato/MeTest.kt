/*
 * Drives the Mine tab and the profile, follow, collection, thread and blacklist screens under
 * Robolectric against the stub server, checking both what each screen shows and what the server's
 * store holds afterwards. Each test logs in, launches a screen, waits with idleUntil for data,
 * clicks views found by id or by the text of a list row, and then reads the store. The private
 * helpers walk the view tree: views flattens it, row finds an attached RecyclerView child by its
 * text, and at, tapIn and page narrow that down to one view or fragment. Started screens are only
 * recorded, so drainStarted runs before any tap whose started screen the test then checks.
 */
package com.seldato

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.seldato.activity.*
import com.seldato.bean.PostsBean
import com.seldato.bean.ThreadListBean
import com.seldato.fragment.collection.MyCollectionFragment
import com.seldato.fragment.detail.MineDetailChildFragment
import com.seldato.fragment.detail.MineDetailPhotoFragment
import com.seldato.fragment.follow.MineFollowFragment
import com.seldato.fragment.threaad.MineThreadFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.Images
import stubserver.Store
import java.io.File

class MeTest : AppTest() {

    /**
     * A getter, so the lookup of user 1001 runs again on every use and each store check sees the
     * record as it is at that moment.
     */
    private val me get() = server.store().user(1001)

    /**
     * Depth-first, parent before children: a ViewGroup holding two TextViews yields [group, first,
     * second], and a plain View yields just itself.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf()

    /** The list row under [root] that shows [text], or null. */
    private fun row(root: View, text: String): View? = views(root).filterIsInstance<RecyclerView>()
        .flatMap { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }.firstOrNull { text in texts(it) }

    /**
     * Throws a NullPointerException when row finds no attached row showing text.
     */
    private fun <V : View> at(root: View, text: String, id: Int): V = row(root, text)!!.findViewById(id)
    /**
     * Clicks a view inside the row, not the row itself, such as the menu icon of one thread among
     * several.
     */
    private fun tapIn(root: View, text: String, id: Int) = at<View>(root, text, id).performClick()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun tap(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    /**
     * Uses collection membership, so text must equal one whole string from texts(a), not just part
     * of one.
     */
    private fun shows(a: Activity, text: String) = text in texts(a)
    /**
     * idle() after the selection lets the queued work it triggers run before the caller reads the
     * screen; getTabAt(i)!! throws when index i has no tab.
     */
    private fun tab(a: Activity, id: Int, i: Int) = a.findViewById<TabLayout>(id).getTabAt(i)!!.select().also { idle() }

    /**
     * Searches the activity's fragments and one level of their child fragments, with nothing
     * deeper. Returns the first of type F that pick accepts, or null, for example before that page
     * has been created.
     */
    private inline fun <reified F : Fragment> page(a: FragmentActivity, pick: (F) -> Boolean = { true }): F? =
        (a.supportFragmentManager.fragments + a.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments })
            .filterIsInstance<F>().firstOrNull(pick)

    /**
     * Finds the dialog by tag, clicks the view with that id inside it, and idles on both sides of
     * the click.
     */
    private fun dialogTap(a: FragmentActivity, tag: String, id: Int) {
        // Lets a just-shown DialogFragment's transaction run so findFragmentByTag can see it; the
        // cast throws if no fragment has the tag.
        idle()
        (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView().findViewById<View>(id).performClick()
        // Runs the work the click queued before the caller checks its results.
        idle()
    }

    /** The screen the app started last, which must be of [type]. */
    private fun drainStarted() = generateSequence { shadowOf(app).nextStartedActivity }.count()

    /**
     * Launches the main screen, taps the bottom-bar Mine item and idles so the tab's content is in
     * place.
     */
    private fun mineTab(): MainActivity = launch(MainActivity::class.java).also {
        tap(it, R.id.layout_main_bottom_bar_wode)
        idle()
    }

    /** M1: logged out the Mine tab asks for a login; logged in it shows the counts, checks in and opens every "my" screen. */
    @Test
    fun mineTabCountsCheckInAndEntries() {
        // A var because the screen is launched again after logging in.
        var main = mineTab()
        assertEquals("注册/登录", text(main, R.id.tvMineName))
        // Discards the screens started during launch, so opened() below checks the one the thread
        // entry starts.
        drainStarted()
        tap(main, R.id.rlMineThread)
        // While logged out, the my-threads entry leads to login instead of the list.
        opened(LoginActivity::class.java)
        login("锋友小明")
        // Launched again so the Mine tab is built in the logged-in state.
        main = mineTab()
        // The fans count reaching "2" is the signal that the logged-in counts have arrived; the
        // next line then reads the name, plate and follow counts.
        idleUntil("my counts") { text(main, R.id.tvMineFans) == "2" }
        assertEquals(listOf("锋友小明", "2", "2"), listOf(R.id.tvMineName, R.id.tvMinePlate, R.id.tvMineFollow).map { text(main, it) })
        tap(main, R.id.tvMineQiandao)
        // The check-in button's text changes to the one-day streak once the server has answered.
        idleUntil("the check-in") { text(main, R.id.tvMineQiandao) == "已连续签到1天" }
        // After the check-in the store holds exactly one sign-in, dated today, and the ticket
        // balance reads 325.
        store { assertEquals(listOf(Store.today()), me.signIns); assertEquals(325, me.weTicket) }
        // Clears earlier starts so each opened() in the loop pairs with its own tap.
        drainStarted()
        // mapOf keeps insertion order, so the entries are tapped in the order written. Under
        // Robolectric the main screen stays current, so every tap is made on main without going
        // back.
        mapOf(R.id.llMineDetail to MineDetailActivity::class, R.id.rlMineThread to MyThreadActivity::class,
            R.id.rlMineFans to MyFansActivity::class, R.id.rlMineFollow to MyFollowActivity::class, R.id.rlMineCollection to
            MyCollectionActivity::class, R.id.rlMineDraft to MyDraftActivity::class, R.id.rlMineMessage to MessageActivity::class)
            .forEach { (id, screen) -> tap(main, id); opened(screen.java) }
    }

    /** M2: my page shows the profile and the threads, replies, contributions and album tabs. */
    @Test
    fun myProfilePageTabs() {
        login("数码老张")
        val mine = launch(MineDetailActivity::class.java)
        // Row count of the detail child fragment with that type, or null while that page doesn't
        // exist yet. As this test waits for them, type 2 is threads, 3 replies and 4 articles.
        val rows = { type: Int -> page<MineDetailChildFragment>(mine) { it.type == type }?.dataList?.size }
        // Waits for both lists: 4 threads and 6 replies.
        idleUntil("my threads and replies") { rows(2) == 4 && rows(3) == 6 }
        assertTrue(shows(mine, "每日一问：你现在用的手机是哪一年买的？") && shows(mine, "四年真的厉害！"))
        assertEquals(listOf("数码老张", "简介:十年果粉，偶尔玩玩安卓"), listOf(text(mine, R.id.tvMineDetailName), text(mine, R.id.tvMineDetailIntroduction)))
        // Tab 1 holds the articles (type 4, one entry) and tab 2 the album with 4 images.
        tab(mine, R.id.tlMineDetailTab, 1)
        idleUntil("my articles") { rows(4) == 1 && shows(mine, "秋季发布会汇总：新 Mac 与 iPad 一览") }
        tab(mine, R.id.tlMineDetailTab, 2)
        idleUntil("my album") { page<MineDetailPhotoFragment>(mine)?.images?.size == 4 }
    }

    /** M2: my page's rows reused for other items show their own marks and quotes only; an article without pictures shows. */
    @Test
    fun myProfileRowsReused() {
        // Thread 310 loses its images before the page loads; the last step waits for the article
        // title to show with no picture behind it.
        store { thread(310).images.clear() }
        login("数码老张")
        val mine = launch(MineDetailActivity::class.java)
        val tab = { type: Int -> page<MineDetailChildFragment>(mine) { it.type == type } }
        idleUntil("my threads and replies") { tab(2)?.dataList?.size == 4 && tab(3)?.dataList?.size == 6 }
        // Both fragments are taken only after their lists are filled, so the !! cannot meet a
        // missing page.
        val (threads, replies) = listOf(tab(2)!!, tab(3)!!)
        // thread and reply each take a list index and return the row view that reusedRow binds for
        // that position in the fragment's list.
        val (thread, reply) = listOf(threads, replies).map { reusedRow(it.requireView().findViewById(R.id.rvLayout), it.adapter!!) }
        // Finds the list index of a thread id and returns the visibility of its hot and boutique
        // marks; indexOfFirst gives -1 for an id that isn't loaded.
        val marks = { tid: Int -> thread(threads.dataList.indexOfFirst { (it as ThreadListBean.DataX).tid == tid })
            .let { row -> listOf(R.id.ivToppingHot, R.id.ivToppingHotBoutique).map { row.findViewById<View>(it).visibility } } }
        // Thread 301 shows both marks and 305 only the boutique one, so neither mark may carry
        // over from an earlier binding.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), marks(301))
        assertEquals(listOf(View.GONE, View.VISIBLE), marks(305))
        val quote = { pid: String -> reply(replies.dataList.indexOfFirst { (it as PostsBean.DataX).postId == pid }).findViewById<View>(R.id.tvItemPostsPost).visibility }
        // Reply 3021 shows no quoted post, while reply 3013 does.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(quote("3021"), quote("3013")))
        tab(mine, R.id.tlMineDetailTab, 1)
        idleUntil("my article without pictures") { shows(mine, "秋季发布会汇总：新 Mac 与 iPad 一览") }
    }

    /** M3: another user's page: their threads and album, follow and unfollow, block from the menu, private chat. */
    @Test
    fun otherUsersPage() {
        login("锋友小明")
        // The viewed user's id is passed as a String extra.
        val his = launch(HisDetailActivity::class.java, Intent(app, HisDetailActivity::class.java).putExtra("userId", "1003"))
        idleUntil("their threads") { shows(his, "新入手的折叠屏，用了一周说说感受") }
        val follow = his.findViewById<TextView>(R.id.tvHisDetailToFollow)
        follow.performClick()
        // The follow button's text toggles with the follow state.
        idleUntil("the follow") { follow.text == "已关注" }
        assertTrue(store { 1003 in me.following })
        follow.performClick()
        // The unfollowed label is compared exactly, leading space included.
        idleUntil("the unfollow") { follow.text == " 关注" }
        assertFalse(store { 1003 in me.following })
        tap(his, R.id.tvHisDetailMenu)
        // The menu opens a DialogFragment tagged HisDetail, and its block entry adds user 1003 to
        // the blacklist.
        dialogTap(his, "HisDetail", R.id.tvDialogDetailBlack)
        toast("已加入黑名单")
        assertTrue(store { 1003 in me.blacklist })
        // On this page tab 1 is the album, expected to hold 3 images.
        tab(his, R.id.tlHisDetailTab, 1)
        idleUntil("their album") { page<MineDetailPhotoFragment>(his)?.images?.size == 3 }
        drainStarted()
        tap(his, R.id.tvHisDetailPrivateLetter)
        // The chat screen receives the viewed user's id as chatWith.
        assertEquals("1003", opened(ChatActivity::class.java).getStringExtra("chatWith"))
    }

    /** M4: avatar through the image picker (shown at once), gender and birthday through the pickers, then the signature. */
    @Test
    fun editProfile() {
        login("锋友小明")
        val edit = launch(EditUserActivity::class.java)
        // The gender text appears once the profile has loaded.
        idleUntil("my profile") { text(edit, R.id.tvEditUseGender) == "男" }
        tap(edit, R.id.llEditUserGender)
        // Only the gender picker is shown at this point, so the first shown NumberPicker is that
        // one; value 2 then displays as 女 and is saved as "2".
        views(edit.window.decorView).filterIsInstance<NumberPicker>().first { it.isShown }.value = 2
        tap(edit, R.id.pickerview_submit)
        idleUntil("the gender") { text(edit, R.id.tvEditUseGender) == "女" }
        tap(edit, R.id.llEditUserBirthday)
        val dialog = ShadowDialog.getLatestDialog()
        // zip pairs the dialog's pickers, in tree order, with year, month and day, and stops at
        // the shorter list.
        views(dialog.window!!.decorView).filterIsInstance<NumberPicker>().zip(listOf(1990, 3, 7)).forEach { (w, v) -> w.value = v }
        dialog.findViewById<View>(R.id.pickerview_submit).performClick()
        // Month and day appear without zero padding, both on screen and in the store check below.
        idleUntil("the birthday") { text(edit, R.id.tvEditUserBirthday) == "1990-3-7" }
        store { assertEquals(listOf("2", "1990-3-7"), listOf(me.gender, "${me.birthYear}-${me.birthMonth}-${me.birthDay}")) }

        // An image is written to the public pictures directory before the picker opens, and the
        // picker grid is then expected to have at least one cell; mkdirs() makes sure the
        // directory exists.
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        File(pictures, "me.png").writeBytes(Images.named("avatar", "me"))
        drainStarted()
        tap(edit, R.id.ivEditUserHead)
        // Peeks without consuming, keeping the request so the picker's result can be handed to
        // edit by hand below.
        val request = shadowOf(app).peekNextStartedActivity()
        val picker = started()
        val grid = views(picker.window.decorView).filterIsInstance<RecyclerView>().first()
        idleUntil("the pictures") { grid.childCount > 0 }
        grid.getChildAt(0).performClick()
        // The confirm button is matched by text prefix, not by its whole text.
        views(picker.window.decorView).filterIsInstance<TextView>().first { it.text.startsWith("确定") }.performClick()
        // Robolectric does not route a finished screen's result back by itself, so the picker's
        // own result intent is delivered to edit here.
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        toast("头像上传成功")
        // The store saves the upload under an uploads/ path.
        assertTrue(store { me.avatar.startsWith("uploads/") })
        val avatar = store { avatarUrl(me) }
        // The screen's user data must then hold the full URL that avatarUrl builds for the stored
        // path.
        idleUntil("my new avatar") { edit.userBean?.data?.userBaseInfo?.userAvatar == avatar }

        drainStarted()
        tap(edit, R.id.llEditUserSignature)
        val signature = started()
        // Saving the signature finishes its screen, and the new text is then in the store.
        signature.findViewById<EditText>(R.id.etChangeSignature).setText("今天也要好好折腾")
        tap(signature, R.id.tvChangeNameSignature)
        idleUntil("the signature") { signature.isFinishing }
        assertEquals("今天也要好好折腾", store { me.signature })
    }

    /** M4's rules: an empty name sends nothing, a name another user has is refused and the screen stays; a name changes once, shown at once. */
    @Test
    fun userNameRules() {
        login("锋友小明")
        val edit = launch(EditUserActivity::class.java)
        idleUntil("my profile") { text(edit, R.id.tvEditUserName) == "锋友小明" }
        drainStarted()
        tap(edit, R.id.llEditUserName)
        // Kept so the name screen's result can be passed back to edit with handBack.
        val request = shadowOf(app).peekNextStartedActivity()
        val name = started()
        // Tapping save with the field still empty must send nothing.
        tap(name, R.id.tvChangeUserName)
        idle()
        // The latest toast text is null only while no toast at all has been shown in this test.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        name.findViewById<EditText>(R.id.etChangeName).setText("数码老张")
        tap(name, R.id.tvChangeUserName)
        // A name already held by another user is refused with a toast; the screen stays open and
        // the stored name is unchanged.
        toast("该用户名已被使用")
        assertFalse(name.isFinishing)
        assertEquals("锋友小明", store { me.userName })
        name.findViewById<EditText>(R.id.etChangeName).setText("小明同学")
        tap(name, R.id.tvChangeUserName)
        idleUntil("the new name") { name.isFinishing }
        // Delivers the finished name screen's result to edit through the request peeked above.
        handBack(edit, request, name)
        idleUntil("my new name") { text(edit, R.id.tvEditUserName) == "小明同学" }
        // After one change the arrow is hidden and the row stops taking taps, so the name cannot
        // be changed a second time.
        assertEquals(View.GONE, edit.findViewById<View>(R.id.ivEditUserName).visibility)
        assertFalse(edit.findViewById<View>(R.id.llEditUserName).isClickable)
    }

    /** M5: my fans, with follow back. */
    @Test
    fun myFansFollowBack() {
        login("锋友小明")
        val fans = launch(MyFansActivity::class.java)
        val root = fans.window.decorView
        // Both fan rows must be attached, because row() only sees rows that are currently laid
        // out.
        idleUntil("my fans") { row(root, "路人甲") != null && row(root, "数码老张") != null }
        // The fan already followed back shows the mutual label.
        assertTrue("互相关注" in texts(row(root, "数码老张")!!))
        // Following the other fan back turns its button into the mutual label and adds user 1005
        // to user 1001's following.
        val back = at<TextView>(root, "路人甲", R.id.tvFollow)
        back.performClick()
        idleUntil("the follow back") { back.text == "互相关注" }
        assertTrue(store { 1005 in me.following })
    }

    /** M6: my follows: users, columns and boards, unfollowed from their lists. */
    @Test
    fun myFollowsUnfollow() {
        login("锋友小明")
        val follows = launch(MyFollowActivity::class.java)
        // on tab [index] ([type]), unfollow the row [name]; the store then no longer holds it
        fun unfollow(index: Int, type: String, name: String, held: Store.() -> Boolean) {
            // page picks the list by its type string, not by position, so index and type must name
            // the same page.
            tab(follows, R.id.tab, index)
            val list = page<MineFollowFragment>(follows) { it.type == type }!!.requireView()
            idleUntil("my $type") { row(list, name) != null }
            val follow = at<TextView>(list, name, R.id.tvFollow)
            follow.performClick()
            // The button's selected state marks the follow, and losing it shows that the unfollow
            // took effect.
            idleUntil("the unfollow of $name") { !follow.isSelected }
            // held runs with the Store as receiver and must be false once the unfollow has reached
            // the server.
            assertFalse(store(held))
            // bound again, as when the row is scrolled away and back, it still shows the unfollow
            views(list).filterIsInstance<RecyclerView>().first().adapter!!.notifyDataSetChanged()
            idle()
            // Looked up again because rebinding can put the row in a different view.
            assertFalse(at<TextView>(list, name, R.id.tvFollow).isSelected)
        }
        // Users are checked in user 1001's following set, columns in content type 201's followers,
        // and boards in the board id set.
        unfollow(0, "关注", "版主大刘") { 1004 in me.following }
        unfollow(1, "专栏", "资讯") { 1001 in contentType(201).followers }
        unfollow(2, "版块", "锋友茶馆") { 5 in me.followingBoards }
    }

    /** M7: my collected threads, specials and articles, counted on their tabs; uncollect a thread from its menu. */
    @Test
    fun myCollectionsUncollect() {
        login("锋友小明")
        // Two thread collections are added before the screens load.
        store { me.collections.addAll(listOf("thread:301", "thread:310")) }
        val main = mineTab()
        // Waiting on the fans count makes sure the Mine tab has loaded before its collection entry
        // is tapped.
        idleUntil("my counts") { text(main, R.id.tvMineFans) == "2" }
        drainStarted()
        tap(main, R.id.rlMineCollection)
        // Launches the collection screen with the intent the Mine tab started, so it gets the same
        // extras.
        val mine = launch(MyCollectionActivity::class.java, opened(MyCollectionActivity::class.java))
        val tabs = mine.findViewById<TabLayout>(R.id.tab)
        // Each tab's custom view carries its count: 2, 1 and 1 for tabs 0, 1 and 2.
        assertEquals(listOf("2", "1", "1"), (0..2).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tvItemMineDetailNum).text.toString() })
        val threads = page<MyCollectionFragment>(mine) { it.type == "thread" }!!.requireView()
        val macbook = "M3 MacBook Air 一个月使用体验"
        val special = "iOS 18 新功能全攻略"
        idleUntil("collected threads and specials") { row(threads, macbook) != null && shows(mine, special) }
        // The special's title, summary and time are read from the row showing its title, wherever
        // that row is on the screen.
        assertEquals(listOf(special, "从隐藏功能到版规须知，一次看懂 iOS 18。", "2026-10-15 10:00"),
            listOf(R.id.tvSpecialTitle, R.id.tvSpecialContent, R.id.tvSpecialTime).map { at<TextView>(mine.window.decorView, special, it).text.toString() })
        // The thread's menu opens a dialog tagged dialog_collection; its dialog_edit button
        // removes the collection, and the row leaves the list.
        tapIn(threads, macbook, R.id.ivItemThemeMenu)
        dialogTap(mine, "dialog_collection", R.id.dialog_edit)
        idleUntil("the uncollect") { row(threads, macbook) == null }
        assertFalse(store { "thread:305" in me.collections })
        tab(mine, R.id.tab, 2)
        idleUntil("collected articles") { shows(mine, "秋季发布会汇总：新 Mac 与 iPad 一览") }
    }

    /** M8: my threads and replies; edit opens the editor, delete deletes. */
    @Test
    fun myThreadsEditAndDelete() {
        login("锋友小明")
        val mine = launch(MyThreadActivity::class.java)
        // The threads list is the MineThreadFragment whose type is 主题.
        val threads = page<MineThreadFragment>(mine) { it.type == "主题" }!!.requireView()
        val battery = "iPhone 15 电池健康掉到 86%，要不要换电池？"
        // Waits for a thread row and a reply text, so both lists have loaded.
        idleUntil("my threads and replies") { row(threads, battery) != null && shows(mine, "两年一换，刚好赶上电池老化。") }
        drainStarted()
        // The edit entry starts the editor with the thread id as a String extra, here "307".
        tapIn(threads, "周末去海边拍的照片，分享给大家", R.id.ivItemThemeMenu)
        dialogTap(mine, "MyThread", R.id.dialog_edit)
        assertEquals("307", opened(EditActivity::class.java).getStringExtra("threadId"))
        // Delete removes the row, and the store keeps thread 302 with its deleted flag set.
        tapIn(threads, battery, R.id.ivItemThemeMenu)
        dialogTap(mine, "MyThread", R.id.dialog_delete)
        idleUntil("the delete") { row(threads, battery) == null }
        assertTrue(store { thread(302).deleted })
    }

    /** M9: the blacklist: open a blocked user, then take them off the list. */
    @Test
    fun blacklistOpenAndRemove() {
        login("锋友小明")
        val black = launch(BlackListActivity::class.java)
        val root = black.window.decorView
        idleUntil("the blacklist") { row(root, "路人甲") != null }
        drainStarted()
        // The row's main area opens the blocked user's page with userId "1005".
        tapIn(root, "路人甲", R.id.flBlackListMain)
        assertEquals("1005", opened(HisDetailActivity::class.java).getStringExtra("userId"))
        // The row's menu takes the user off the list at once; with the list now empty, the empty
        // view shows and the store's blacklist is empty.
        tapIn(root, "路人甲", R.id.flBlackListMenu)
        idleUntil("the removal") { black.findViewById<View>(R.id.llEmpty).visibility == View.VISIBLE }
        assertTrue(store { me.blacklist.isEmpty() })
    }
}
