/*
 * Drives the search, results, special, topic, settings and about screens under Robolectric,
 * checking both what each screen shows and what the server's store holds afterwards. Most flows
 * tap a view, then read the intent the tap recorded through opened, or build that screen from it
 * with open, so each screen gets exactly the extras the app sent. Result tabs are reached through
 * tab, which selects a page and then finds its fragment by its "id" argument. The list helpers
 * skip the first and last adapter positions, so expected titles count only result rows.
 */
package com.seldato

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldato.activity.AboutActivity
import com.seldato.activity.AboutWebActivity
import com.seldato.activity.DetailActivity
import com.seldato.activity.MainActivity
import com.seldato.activity.OtherSpecialActivity
import com.seldato.activity.PrivacyActivity
import com.seldato.activity.PrivacyWebActivity
import com.seldato.activity.SearchActivity
import com.seldato.activity.SearchResultActivity
import com.seldato.activity.SettingActivity
import com.seldato.activity.SpecialActivity
import com.seldato.activity.TopicActivity
import com.seldato.activity.UserWebActivity
import com.seldato.basic.util.SystemShared
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class SearchTest : AppTest() {

    /**
     * Builds and sets up the screen of [type] from the intent recorded for it by opened, so it
     * gets the exact extras the app sent; something that starts [type] must have been tapped
     * first.
     */
    private fun open(type: Class<out Activity>): Activity = Robolectric.buildActivity(type, opened(type)).setup().get()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Adapter positions 1 until itemCount - 1 are the result rows: with itemCount 4 this reads
     * positions 1 and 2. Each position must already have a view holder, or the !! throws, so only
     * laid-out rows can be read.
     */
    private fun rows(list: RecyclerView): List<View> =
        (1 until list.adapter!!.itemCount - 1).map { list.findViewHolderForAdapterPosition(it)!!.itemView }

    private fun titles(list: RecyclerView) = rows(list).map { it.text(R.id.tvItemSearchTitle) }

    /** Tab [i] of the results screen, once its answer is in. */
    private fun tab(result: SearchResultActivity, i: Int): View {
        // Switches the pager first; the lambda below looks the fragment up again on every check,
        // matching its "id" argument to [i], because its view may not exist yet.
        result.setPage(i)
        val tab = { result.supportFragmentManager.fragments.firstOrNull { it.arguments?.getInt("id") == i }?.view }
        // The tab counts as answered once its result count text is non-empty; the extra idle()
        // lets the list bind its rows before they are read.
        idleUntil("the results of tab $i") { tab()?.findViewById<TextView>(R.id.tvSearchResultNum)?.text?.isNotEmpty() == true }
        idle()
        return tab()!!
    }

    private fun results(word: String, i: Int = 0): Pair<SearchResultActivity, View> {
        val result = launch(SearchResultActivity::class.java, Intent(app, SearchResultActivity::class.java).putExtra("searchstr", word))
        return result to tab(result, i)
    }

    /** Q1: hot words, suggestions while typing, a search kept in history, the results with the board header; a row opens its thread. */
    @Test
    fun searchFromHotWordsAdviceAndHistory() {
        val search = launch(SearchActivity::class.java)
        val hot = search.findViewById<TagFlowLayout>(R.id.flowSearch)
        idleUntil("the hot words") { hot.childCount == server.store().hotWords.size }
        search.findViewById<EditText>(R.id.etSearch).setText("iPhone")
        idleUntil("the suggestions") { "iPhone 16" in texts(search.findViewById<View>(R.id.rvSearch)) }
        assertTrue(texts(search.findViewById<View>(R.id.rvSearch)).containsAll(listOf("iPhone", title(302))))
        search.findViewById<EditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("iPhone", opened(SearchResultActivity::class.java).getStringExtra("searchstr"))
        // The search is kept as a string set under "search_history" in SystemShared, and the
        // history list shows it once the box is cleared.
        assertEquals(setOf("iPhone"), SystemShared.getValue(app, "search_history", setOf<String>()))
        search.findViewById<View>(R.id.ivSearchClear).performClick()
        idle()
        assertEquals(listOf("iPhone"), texts(search.findViewById<View>(R.id.rvSearchHistory)))
        hot.getChildAt(0).performClick()
        assertEquals("iOS 18", opened(SearchResultActivity::class.java).getStringExtra("searchstr"))

        val (_, view) = results("iPhone")
        // The header and both thread rows come from the same answer; a row tap starts
        // DetailActivity with that thread's id as the int extra "threadId".
        assertEquals("已为您找到3个相关结果", view.text(R.id.tvSearchResultNum))
        assertEquals("iPhone", view.text(R.id.tvSearchResultPlateTitle))
        val list = view.findViewById<RecyclerView>(R.id.rvSearchResult)
        assertEquals(listOf(title(302), title(309)), titles(list))
        rows(list)[1].performClick()
        assertEquals(309, opened(DetailActivity::class.java).getIntExtra("threadId", 0))
    }

    /** Q1: from the users and boards tabs, follow a user and unfollow a board; the server holds both. */
    @Test
    fun followUserAndBoardFromResults() {
        login("阿May")
        val (result, users) = results("锋友", 2)
        val user = rows(users.findViewById(R.id.rvSearchResult)).single()
        assertEquals("锋友小明", user.text(R.id.tvFollowName))
        val follow = user.findViewById<TextView>(R.id.tvFollow)
        assertEquals("+ 关注", follow.text.toString())
        follow.performClick()
        // The user's follow label changes only after the server answers, so it is waited on.
        idleUntil("the follow") { follow.text == "已关注" }
        val board = rows(tab(result, 3).findViewById(R.id.rvSearchResult)).single()
        assertEquals("锋友茶馆", board.text(R.id.tvFollowName))
        val unfollow = board.findViewById<TextView>(R.id.tvFollow)
        assertEquals("已关注", unfollow.text.toString())
        // Unfollowing a board flips its label at once, before any idle, while the server's change
        // is waited on separately below.
        unfollow.performClick()
        assertEquals("+ 关注", unfollow.text.toString())
        idleUntil("the server to drop the board") { store { 5 !in user(1003).followingBoards } }
        // User 1003 is checked as now following 1001, the user followed above.
        store { assertTrue(1001 in user(1003).following) }
    }

    /** Q1: the threads tab's sort: hot orders by views, essence keeps only digests; while a new sort loads, no row of the old list stays to be tapped. */
    @Test
    fun threadSortAndEssenceFilter() {
        // Tab 1 is the threads tab; before any sort choice it lists threads 305 then 310.
        val (_, view) = results("Mac", 1)
        val list = view.findViewById<RecyclerView>(R.id.rvSearchResult)
        assertEquals(listOf(title(305), title(310)), titles(list))
        // Each pair is a picker value and the thread ids expected after it: value 2 orders by
        // views, giving 310 before 305, and value 3 keeps only the digest thread 305.
        for ((choice, expected) in listOf(2 to listOf(310, 305), 3 to listOf(305))) {
            view.findViewById<View>(R.id.tvSearchResultCorrelation).performClick()
            // The sort label opens a picker dialog; setting its first wheel's value picks the
            // choice before submit is tapped.
            val picker = ShadowDialog.getLatestDialog()
            (picker.findViewById<ViewGroup>(com.bigkoo.pickerview.R.id.pickerview_wheels).getChildAt(0) as NumberPicker).value = choice
            store { // the server answers only after this block
                // Submitting inside the store block holds the answer back, so the check sees the
                // list mid-load: rows of the old order must already be gone.
                picker.findViewById<View>(com.bigkoo.pickerview.R.id.pickerview_submit).performClick()
                idle()
                assertFalse(texts(list).contains(title(305)))
            }
            // itemCount is the expected rows plus the two positions rows() skips; for value 3, one
            // title gives itemCount 3.
            idleUntil("sort $choice") { list.adapter!!.itemCount == expected.size + 2 && titles(list) == expected.map(::title) }
        }
        assertEquals("精华帖", view.text(R.id.tvSearchResultCorrelation))
    }

    /** Q1: an empty box searches the recommended hint shown in it. */
    @Test
    fun emptySearchUsesTheHint() {
        val search = launch(SearchActivity::class.java)
        val box = search.findViewById<EditText>(R.id.etSearch)
        idleUntil("the hint") { box.hint == server.store().searchHint }
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // With nothing typed, the search sends the hint text as "searchstr"; its results are
        // thread 301 only.
        assertEquals(server.store().searchHint, opened(SearchResultActivity::class.java).getStringExtra("searchstr"))
        val (_, view) = results(server.store().searchHint)
        assertEquals(listOf(title(301)), titles(view.findViewById(R.id.rvSearchResult)))
    }

    /** Q1: a search that finds nothing shows the empty view and no board header. */
    @Test
    fun searchThatFindsNothing() {
        val (_, view) = results("量子计算机")
        assertEquals("已为您找到0个相关结果", view.text(R.id.tvSearchResultNum))
        // isShown also needs every parent visible, so these checks hold for what the user actually
        // sees.
        assertTrue(view.findViewById<View>(R.id.llEmpty).isShown)
        assertFalse(view.findViewById<View>(R.id.rlSearchResultPlate).isShown)
    }

    /** Q2: a special's header and threads (a row opens its thread), its text size menu, other specials → a special. */
    @Test
    fun specialAndOtherSpecials() {
        val special = launch(SpecialActivity::class.java, Intent(app, SpecialActivity::class.java).putExtra("id", 401))
        val list = special.findViewById<RecyclerView>(R.id.rvSpecial)
        idleUntil("the special") { title(309) in texts(list) }
        // a row reused for a thread without a picture (309) shows no cover of the thread before
        val row = reusedRow(list, special.adapter!!)
        // The position is the thread's index in specialList; each call binds it into the row again
        // before reading the cover.
        val cover = { tid: Int -> row(special.specialList.indexOfFirst { it.tid == tid }).findViewById<ImageView>(R.id.ivItemSpecial) }
        idleUntil("the cover of 301") { cover(301).drawable != null }
        assertNull(cover(309).drawable)
        assertEquals("iOS 18 新功能全攻略", special.text(R.id.tvSpecialTitle))
        assertEquals("2篇", special.text(R.id.tvSpecialNum))
        store { assertEquals(12801, special(401).readCount) }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(309, opened(DetailActivity::class.java).getIntExtra("threadId", 0))
        special.findViewById<View>(R.id.iv_special_more).performClick()
        idle()
        // The more icon adds a dialog fragment tagged "dialog_font_detail"; idle() lets the
        // transaction run before the lookup.
        assertTrue(special.supportFragmentManager.findFragmentByTag("dialog_font_detail")!!.isAdded)
        special.findViewById<View>(R.id.tvSpecialMore).performClick()
        // The other-specials link starts OtherSpecialActivity, built here from the intent it sent;
        // its second row leads to another special.
        val others = open(OtherSpecialActivity::class.java)
        val rv = others.findViewById<RecyclerView>(R.id.rvBaseRecyler)
        idleUntil("the other specials") { "2026 秋季新机汇总" in texts(rv) }
        rows(rv)[1].performClick()
        val next = open(SpecialActivity::class.java)
        idleUntil("the second special") { title(310) in texts(next.findViewById<View>(R.id.rvSpecial)) }
    }

    /** Q3: a topic (content type) page: its introduction and its threads; a row opens its thread. */
    @Test
    fun topicPage() {
        val topic = launch(TopicActivity::class.java, Intent(app, TopicActivity::class.java).putExtra("topicId", "202"))
        val list = topic.findViewById<RecyclerView>(R.id.rvTopic)
        // the introduction and the threads are two requests, answered in either order
        idleUntil("the topic") { title(303) in texts(list) && topic.text(R.id.tvTopicTitle).isNotEmpty() }
        assertEquals("评测", topic.text(R.id.tvTopicTitle))
        assertEquals("文章2", topic.text(R.id.tvTopicTotalThread))
        // Topic rows use tvRecommendTitle, not the search title id, and list 305 before 303.
        assertEquals(listOf(title(305), title(303)), rows(list).map { it.text(R.id.tvRecommendTitle) })
        rows(list)[1].performClick()
        assertEquals(303, opened(DetailActivity::class.java).getIntExtra("threadId", 0))
    }

    /** Q4: settings show the user's name; the cache size shown drops to nothing once the cache is cleared. */
    @Test
    fun settingsClearCache() {
        login("锋友小明")
        // A 4096-byte file under the cache dir makes the shown size non-zero; clearing must delete
        // it from disk, not only reset the label.
        val junk = File(app.cacheDir, "pictures/a.bin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(4096)) }
        val setting = launch(SettingActivity::class.java)
        assertEquals("锋友小明", setting.text(R.id.tvSettingChangeUser))
        val size = setting.findViewById<TextView>(R.id.tvSettingCache)
        assertTrue(size.text.toString(), size.text != "0B")
        setting.findViewById<View>(R.id.rlSettingCache).performClick()
        idleUntil("the cache to clear") { size.text == "0B" }
        assertFalse(junk.exists())
    }

    /** Q4: settings → privacy, and about → version and the about / privacy / agreement pages from the url config. */
    @Test
    fun aboutAndPrivacyPages() {
        launch(MainActivity::class.java)
        // MainActivity fetches the url config into SystemShared; the about links need it, and a
        // non-empty "userAgreement" marks it as saved.
        idleUntil("the url config") { SystemShared.getValue(app, "userAgreement", "").isNotEmpty() }
        // Drains the started-screen queue so the screens opened below are not mixed up with those
        // MainActivity started.
        while (shadowOf(app).nextStartedActivity != null) Unit
        val setting = launch(SettingActivity::class.java)
        setting.findViewById<View>(R.id.rlSettingPrivacy).performClick()
        assertTrue("隐私设置" in texts(open(PrivacyActivity::class.java)))
        setting.findViewById<View>(R.id.rlSettingAbout).performClick()
        val about = open(AboutActivity::class.java)
        assertEquals("威锋1.0.0", about.text(R.id.tvAboutVersion))
        // Each triple is a link, the web screen it starts and the server path that screen's
        // WebView must be told to load.
        for ((id, page, path) in listOf(Triple(R.id.rlAboutFeng, AboutWebActivity::class.java, "pages/about/service"),
                Triple(R.id.tvAboutClause, PrivacyWebActivity::class.java, "pages/privacy-agreement"),
                Triple(R.id.tvAboutAgreement, UserWebActivity::class.java, "pages/user-agreement"))) {
            about.findViewById<View>(id).performClick()
            assertEquals(server.url(path), shadowOf(open(page).findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        }
    }
}
