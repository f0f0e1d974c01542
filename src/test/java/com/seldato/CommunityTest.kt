package com.seldato

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingScaleTabLayout
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.seldato.activity.LoginActivity
import com.seldato.activity.MainActivity
import com.seldato.activity.PlateActivity
import com.seldato.activity.PostActivity
import com.seldato.adapter.HomeAdapter
import com.seldato.fragment.PlateContentFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubserver.Store

/** The Community tab and the board page (C1-C3). */
class CommunityTest : AppTest() {

    /** C1: excellent boards with their threads (and their comment counts) and my recently active boards; follow a board from the list. */
    @Test
    fun comprehensiveShowsExcellentBoardsAndFollowsOne() {
        // The follow below is checked on user 1003 and board 1, the iPhone board.
        login("阿May")
        val list = community().findViewById<View>(R.id.rvCommunityComprehensive)
        idleUntil("the excellent boards") { texts(list).contains(BATTERY) }
        val active = texts(list.findViewById<View>(R.id.rvCommunityHead))
        assertTrue(active.toString(), active.containsAll(listOf("安卓手机", "智能穿戴")))
        val follow = followButton(list, "iPhone")
        assertEquals("+ 关注", follow.text.toString())
        follow.performClick()
        idleUntil("the follow") { follows(1003, 1) }
        assertEquals("已关注", follow.text.toString())
        val foldable = "新入手的折叠屏，用了一周说说感受" // thread 303, with 2 replies
        // Each false round scrolls 200 px and checks again, until the thread's row is shown.
        idleUntil("thread 303") { shown(list, foldable) != null || list.scrollBy(0, 200).let { false } }
        // This takes the list's direct child that holds the title, so the count is read from that
        // row only.
        val row = (list as ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) }.first { shown(it, foldable) != null } }
        assertEquals("2", row.findViewById<TextView>(R.id.tvFollowContentComment).text.toString())
    }

    /** C1: the list reads each excellent board and then its threads; a slot kept for an ad, with no ad to fill it, shows no row. */
    @Test
    fun excellentListShowsNoEmptyAdSlot() {
        val list = community().findViewById<RecyclerView>(R.id.rvCommunityComprehensive)
        idleUntil("the excellent boards") { texts(list).contains(BATTERY) }
        // positions 0 and 1 are the refresh header and the recently active boards, the last the footer
        val rows = (2 until list.adapter!!.itemCount - 1).mapNotNull { p ->
            list.scrollToPosition(p)
            // The short idle lays out position p, so its holder can be found.
            idle(40)
            val row = list.findViewHolderForAdapterPosition(p)!!.itemView
            (row.findViewById<TextView>(R.id.tvPlateFollowName) ?: row.findViewById<TextView>(R.id.tvFollowContentTitle))?.text?.toString()
        }
        // Each board comes before its threads: iPhone, then its two threads, then 安卓手机 and thread
        // 303, then 锋友茶馆, 308 and 307.
        assertEquals(listOf("iPhone", BATTERY, IOS, "安卓手机", title(303), "锋友茶馆", title(308), title(307)), rows)
    }

    /** Logged out: following from the list and writing open the login screen; no followed boards strip. */
    @Test
    fun loggedOutFollowAndWriteOpenLogin() {
        val main = community()
        val list = main.findViewById<View>(R.id.rvCommunityComprehensive)
        idleUntil("the excellent boards") { texts(list).contains(BATTERY) }
        // Clears starts left by launching, so the next drain sees only the follow's start.
        drainStarted()
        followButton(list, "iPhone").performClick()
        // peek leaves the intent queued for drainStarted to read.
        idleUntil("the login screen") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, drainStarted())
        main.findViewById<View>(R.id.ivPlateWrite).performClick()
        // No wait is needed here: the write icon starts login within the click itself.
        assertEquals(LoginActivity::class.java.name, drainStarted())
        main.findViewById<View>(R.id.tvCommunityPlate).performClick()
        val plates = main.findViewById<RecyclerView>(R.id.rvCommunityPlate)
        idleUntil("the board directory") { texts(plates).contains("手机") }
        // Logged out, the followed boards heading never shows.
        assertFalse(texts(plates).contains("我关注的版块"))
        pull(plates)
        idle()
        assertFalse(texts(plates).contains("正在刷新..."))
    }

    /** C2: the board directory by category and, logged in, my followed boards (reloaded by a pull); a board opens its page. */
    @Test
    fun boardDirectoryAndFollowedBoards() {
        login("阿May")
        val main = community()
        main.findViewById<View>(R.id.tvCommunityPlate).performClick()
        val list = main.findViewById<View>(R.id.rvCommunityPlate)
        idleUntil("the board directory") { texts(list).containsAll(listOf("我关注的版块", "手机", "iPhone", "电脑与穿戴")) }
        val strip = list.findViewById<View>(R.id.rvCommunityHead)
        assertEquals(listOf("安卓手机", "智能穿戴", "锋友茶馆"), texts(strip))
        store { // the server answers only after this block: the strip shows none of the boards it has let go
            pull(list as RecyclerView)
            idle()
            // The strip is emptied as soon as the pull starts, before any answer arrives.
            assertEquals(listOf<String>(), texts(strip))
        }
        idleUntil("the followed boards again") { texts(strip) == listOf("安卓手机", "智能穿戴", "锋友茶馆") }
        drainStarted()
        var cell = shown(list, "iPhone")!!
        // The text view itself has no click listener, so this walks up to the first ancestor that
        // has one.
        while (!cell.hasOnClickListeners()) cell = cell.parent as View
        cell.performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PlateActivity::class.java.name, intent.component!!.className)
        // The default 0 makes a missing extra fail against 1.
        assertEquals(1, intent.getIntExtra("topicId", 0))
    }

    /** C3: the board page: header, moderators, tabs of thread lists (pinned first), follow, write. */
    @Test
    fun boardPageShowsTabsFollowsAndWrites() {
        login("阿May")
        val plate = launch(PlateActivity::class.java, Intent(app, PlateActivity::class.java).putExtra("topicId", 1))
        idleUntil("the board") { plate.findViewById<TextView>(R.id.tvPlateTitle).text.toString() == "iPhone" }
        assertEquals("关注: 3", plate.findViewById<TextView>(R.id.tvPlateFollowNumber).text.toString())
        assertEquals("帖子数: 3", plate.findViewById<TextView>(R.id.tvPlateTotalPosts).text.toString())
        idleUntil("the moderators") { plate.findViewById<RecyclerView>(R.id.rvPlateHead).childCount == 1 }
        val tabs = plate.findViewById<SlidingScaleTabLayout>(R.id.tlPlateTab)
        // Four fixed tabs plus the board's two labels. Index 3 is essence and index 5 is 问题求助.
        idleUntil("the tabs") { tabs.tabCount == 6 }
        assertEquals(listOf("新回复", "新发表", "热门", "精华", "使用技巧", "问题求助"),
            (0 until 6).map { (tabs.getTabAt(it)!!.customView as TextView).text.toString() })
        val rules = "【版规】iPhone 版发帖须知"
        idleUntil("the newest threads") { page(plate).contains(rules) }
        // The filter keeps list order: the pinned rules first, then BATTERY before IOS.
        assertEquals(listOf(rules, BATTERY, IOS), page(plate).filter { it in listOf(rules, BATTERY, IOS) })
        tabs.getTabAt(3)!!.view.performClick()
        idleUntil("the essence threads") { page(plate).contains(IOS) }
        assertFalse(page(plate).contains(BATTERY))
        tabs.getTabAt(5)!!.view.performClick()
        idleUntil("the label's threads") { page(plate).contains(BATTERY) }
        assertFalse(page(plate).contains(IOS))

        val follow = plate.findViewById<TextView>(R.id.tvPlateFollow)
        follow.performClick()
        // Waits for both the store and the button, so neither one passes before the other updates.
        idleUntil("the follow") { follows(1003, 1) && follow.text.toString() == "已关注" }
        // The button toggles, so a second click undoes the follow.
        follow.performClick()
        idleUntil("the unfollow") { !follows(1003, 1) && follow.text.toString() == "+ 关注" }

        drainStarted()
        plate.findViewById<View>(R.id.ivPlateWrite).performClick()
        val write = shadowOf(app).nextStartedActivity
        assertEquals(PostActivity::class.java.name, write.component!!.className)
        assertEquals(1, write.getIntExtra("plateId", 0))
        assertEquals("iPhone", write.getStringExtra("plateName"))
    }

    /** C3: a board list row reused for another thread shows that thread's hot and essence marks only, pinned or not. */
    @Test
    fun reusedBoardRowsShowTheirOwnMarks() {
        // Adds a pinned, hot thread to board 1 before the page opens, and keeps its id.
        val hotPin = store { Store.ForumThread().apply { id = nextId(); boardId = 1; authorId = 1004; subject = "置顶：新机预约汇总"; top = true; hot = true; createTime = "2026-12-10 10:00" }.also { threads.add(it) }.id }
        val plate = launch(PlateActivity::class.java, Intent(app, PlateActivity::class.java).putExtra("topicId", 1))
        idleUntil("the newest threads") { page(plate).contains(BATTERY) }
        val newest = (plate.findViewById<ViewPager>(R.id.vpPlate).adapter as HomeAdapter).getItem(0) as PlateContentFragment
        val list = newest.requireView().findViewById<ViewGroup>(R.id.rvPlateContent)
        // One row is for pinned threads and one for plain threads. Each is rebound to a second
        // thread, so any mark left from the first would show up.
        val (pinned, row) = listOf(reusedRow(list, newest.adapter!!), reusedRow(list, newest.adapter!!))
        val marks = { r: View -> listOf(R.id.ivToppingHot, R.id.ivToppingHotBoutique, R.id.ivItemPlateHot, R.id.ivItemPlateBoutique).count { r.findViewById<View>(it)?.visibility == View.VISIBLE } }
        val at = { tid: Int -> newest.dataList.indexOfFirst { it.tid == tid } }
        // Expected marks: the hot pin shows 1, pinned 309 shows none, 301 shows 2 (hot and
        // essence), and 302 shows none.
        assertEquals(listOf(1, 0, 2, 0), listOf(marks(pinned(at(hotPin))), marks(pinned(at(309))), marks(row(at(301))), marks(row(at(302)))))
    }

    /** A board's thread list pages by page and pageCount: scrolled to its end it loads the next page. */
    @Test
    fun boardThreadsLoadTheNextPage() {
        store {
            // 12 threads on board 4 dated the 10th to the 21st, so "手环续航 21" is the newest and
            // comes first.
            for (i in 10..21) threads.add(Store.ForumThread().apply {
                id = nextId(); boardId = 4; authorId = 1003; subject = "手环续航 $i"; createTime = "2026-12-$i 10:00"
            })
        }
        val plate = launch(PlateActivity::class.java, Intent(app, PlateActivity::class.java).putExtra("topicId", 4))
        idleUntil("the first page") { page(plate).contains("手环续航 21") }
        val pager = plate.findViewById<ViewPager>(R.id.vpPlate)
        val list = (pager.adapter as HomeAdapter).getItem(0).requireView().findViewById<XRecyclerView>(R.id.rvPlateContent)
        // Ten threads on the first page, plus the refresh header and the footer.
        assertEquals(10 + 2, list.adapter!!.itemCount)
        idleUntil("the second page") {
            // Scrolls to the end on every round, because loading more starts only when the end is
            // reached.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            page(plate).contains("手表测心率准不准？和医院设备对比了一下")
        }
        idleUntil("the load to end") { !page(plate).contains("正在加载...") }
        // The 12 added threads plus the seeded one make 13, plus the header and footer.
        assertEquals(13 + 2, list.adapter!!.itemCount)
    }

    private val IOS = "iOS 18 这 10 个隐藏功能你都用过吗？"
    private val BATTERY = "iPhone 15 电池健康掉到 86%，要不要换电池？"

    /** MainActivity on its Community tab. */
    private fun community(): MainActivity {
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.layout_main_bottom_bar_shequ).performClick()
        idle()
        return main
    }

    /** Texts of the board page's current tab. */
    private fun page(plate: PlateActivity): List<String> {
        val pager = plate.findViewById<ViewPager>(R.id.vpPlate)
        // A fragment with no view yet gives an empty list, so callers keep waiting instead of
        // failing.
        return (pager.adapter as HomeAdapter).getItem(pager.currentItem).view?.let { texts(it) } ?: listOf()
    }

    private fun follows(user: Int, board: Int) =
        store { user(user).followingBoards.contains(board) }

    /** Empties the queue of started activities; the class of the last one, if any. */
    private fun drainStarted(): String? {
        var last: Intent? = null
        // Each pass takes the next intent. When the queue is empty it returns the last class, or
        // null if there was none.
        while (true) last = shadowOf(app).nextStartedActivity ?: return last?.component?.className
    }

    private fun shown(root: View, text: String, id: Int = View.NO_ID): View? = when {
        // NO_ID matches a view with any id.
        root is TextView -> if (root.isShown && root.text.toString() == text && (id == View.NO_ID || root.id == id)) root else null
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { shown(root.getChildAt(it), text, id) }
        else -> null
    }

    /** The follow button in the row of the excellent board [name]. */
    private fun followButton(list: View, name: String): TextView =
        (shown(list, name, R.id.tvPlateFollowName)!!.parent as View).findViewById(R.id.tvPlateFollow)
}
