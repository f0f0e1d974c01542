package com.seldato

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.SlidingScaleTabLayout
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.seldato.activity.DetailActivity
import com.seldato.activity.HisDetailActivity
import com.seldato.activity.LoginActivity
import com.seldato.activity.MainActivity
import com.seldato.activity.MineDetailActivity
import com.seldato.activity.PlateActivity
import com.seldato.activity.SearchActivity
import com.seldato.activity.SpecialActivity
import com.seldato.basic.util.SystemShared
import com.seldato.fragment.HomeFragment
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.FileRoutes

/**
 * The Home tab: H1 to H3, paging, and an expired token.
 */
class HomeTest : AppTest() {

    /** Opens MainActivity (Home tab) after logging in as [account], or logged out. */
    private fun home(account: String? = null): HomeFragment {
        if (account != null) login(account)
        val main = launch(MainActivity::class.java)
        val home = main.supportFragmentManager.findFragmentByTag("HomeFragment") as HomeFragment
        // Four fixed tabs plus one per content type. Three types make 7 tabs, with the types at 4
        // to 6.
        idleUntil("the type tabs") { tabs(home).tabCount == 4 + server.store().contentTypes.size }
        // Clears starts from login and launch, so opened() sees only the screen a tap opens.
        drain()
        return home
    }

    private fun tabs(home: HomeFragment) = home.requireView().findViewById<SlidingScaleTabLayout>(R.id.tlHomeTab)

    /** Taps Home tab [i] and waits until its list shows [text]. */
    private fun page(home: HomeFragment, i: Int, text: String): XRecyclerView {
        tabs(home).getTabAt(i)!!.select()
        // The index into fragments is the same as the tab index.
        val list = home.fragments[i].requireView().findViewById<XRecyclerView>(R.id.rvFollow)
        idleUntil("'$text' on tab $i") { text in texts(list) }
        return list
    }

    /** The row of [list] showing [text], scrolled to (as a user scrolls down to it). */
    private fun row(list: RecyclerView, text: String): View {
        // Checks the shown children before each scroll, so a row already on screen is found
        // without scrolling.
        for (p in 0 until list.adapter!!.itemCount) {
            val found = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in texts(it) }
            if (found != null) return found
            list.scrollToPosition(p)
            idle(40)
        }
        error("no row shows '$text'")
    }

    private fun drain() {
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    /** H1: url config saved, type tabs, search hint, the user's avatar; avatar → own page, search box → search. */
    @Test
    fun homeShell() {
        val home = home("锋友小明")
        val view = home.requireView()
        idleUntil("the avatar") { view.findViewById<View>(R.id.ivHomeHead).hasOnClickListeners() }
        // The thread page url from the config is saved as loadWebUrl.
        assertEquals(server.url(FileRoutes.THREAD_PAGE), SystemShared.getValue(app, "loadWebUrl", ""))
        assertEquals(server.store().contentTypes.map { it.name }, (4 until 7).map { (tabs(home).getTabAt(it)!!.customView as TextView).text })
        assertEquals(server.store().searchHint, view.findViewById<TextView>(R.id.main_search_edit_anim).text.toString())
        // userInfo holds JSON with the userId stored as a string.
        assertTrue(SystemShared.getValue(app, "userInfo", "").contains("\"userId\":\"1001\""))
        view.findViewById<View>(R.id.ivHomeHead).performClick()
        opened(MineDetailActivity::class.java)
        view.findViewById<View>(R.id.main_search_layout).performClick()
        opened(SearchActivity::class.java)
    }

    /** H1: started logged out, a login made later connects the chat socket once the app shows again. */
    @Test
    fun socketConnectsAfterALaterLogin() {
        freshSocket()
        // The controller is kept, not the activity, so the lifecycle can be driven below.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waits until the config has saved the socket address, before the login.
        idleUntil("the url config") { SystemShared.getValue(app, "sockioUrl", "").isNotEmpty() }
        login("锋友小明")
        // Background and back again. The socket must connect on this return.
        main.pause().stop().restart().start().resume()
        idleUntil("the chat socket") { server.socket().isOnline(1001) }
    }

    /** H2: logged out the following tab asks to log in; after logging in from it the feed of followed users shows, once. */
    @Test
    fun followingFeedAfterLogin() {
        val home = home()
        val follow = home.fragments[0].requireView()
        assertTrue(follow.findViewById<View>(R.id.toLogin).isShown)
        // Logged out, the avatar has no click listener.
        assertFalse(home.requireView().findViewById<View>(R.id.ivHomeHead).hasOnClickListeners())
        follow.findViewById<View>(R.id.tvFollowLogin).performClick()
        val request = opened(LoginActivity::class.java)
        // The login is built from the intent the following tab sent, so its result can be returned
        // to that request.
        val login = Robolectric.buildActivity(LoginActivity::class.java, request).setup().get()
        login.findViewById<EditText>(R.id.etLoginEditOne).setText("锋友小明")
        login.findViewById<EditText>(R.id.etLoginEditTwo).setText("abc12345")
        login.findViewById<View>(R.id.tvLogin).performClick()
        idleUntil("the login") { login.isFinishing }
        // Robolectric does not deliver results by itself. This hands back RESULT_OK as the system
        // would when login finishes.
        shadowOf(home.requireActivity()).receiveResult(request, Activity.RESULT_OK, Intent())
        val list = follow.findViewById<XRecyclerView>(R.id.rvFollow)
        idleUntil("the feed") { title(308) in texts(list) }
        // The extra second lets any second load add rows before the count below, so duplicates
        // would be caught.
        idle(1000)
        assertFalse(follow.findViewById<View>(R.id.toLogin).isShown)
        // the threads of the followed users (1002, 1004), each once, the newest first
        val me = server.store().user(1001)
        // The threads of followed users, plus the refresh header and the footer.
        assertEquals(server.store().publishedThreads().count { it.authorId in me.following } + 2, list.adapter!!.itemCount)
        // Position 1 is the first thread after the header, the newest.
        assertTrue(title(308) in texts(list.findViewHolderForAdapterPosition(1)!!.itemView))
        drain()
        row(list, title(308)).performClick()
        assertEquals(308, opened(DetailActivity::class.java).getIntExtra("threadId", 0))
    }

    /** H2: a user who follows nobody is offered users to follow (code 1081); follow one, open one. */
    @Test
    fun nobodyFollowedOffersUsers() {
        val home = home("版主大刘")
        val list = home.fragments[0].requireView().findViewById<XRecyclerView>(R.id.rvFollow)
        idleUntil("the users to follow") { "数码老张" in texts(list) }
        val button = row(list, "数码老张").findViewById<TextView>(R.id.tvFollow)
        assertEquals("+ 关注", button.text)
        button.performClick()
        idleUntil("the follow") { button.text == "已关注" }
        // 版主大刘 is user 1004 and 数码老张 is 1002.
        store { assertTrue(1002 in user(1004).following) }
        row(list, "数码老张").performClick()
        assertEquals("1002", opened(HisDetailActivity::class.java).getStringExtra("userId"))
    }

    /** H3: recommend feed with banner, hot threads, specials and a type tab; each row and the banner open their screen. */
    @Test
    fun recommendHotSpecialsAndTypes() {
        val home = home()
        val rec = page(home, 1, title(308))
        val banner = home.fragments[1].requireView().findViewById<Banner<*, *>>(R.id.bnRecommend)
        val pager = banner.viewPager2
        (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!.itemView.performClick()
        assertEquals(301, opened(DetailActivity::class.java).getIntExtra("threadId", 0))
        row(rec, title(307)).performClick()
        assertEquals(307, opened(DetailActivity::class.java).getIntExtra("threadId", 0))
        row(rec, "2026 秋季新机汇总").performClick()
        assertEquals(402, opened(SpecialActivity::class.java).getIntExtra("id", 0))

        val hot = page(home, 2, title(307))
        // A row's label opens the thread's board (2), and the rest of the row opens the thread.
        row(hot, title(303)).findViewById<View>(R.id.llFollowContentLabel).performClick()
        assertEquals(2, opened(PlateActivity::class.java).getIntExtra("topicId", 0))
        row(hot, title(303)).performClick()
        assertEquals(303, opened(DetailActivity::class.java).getIntExtra("threadId", 0))

        val specials = page(home, 3, "2026 秋季新机汇总")
        row(specials, "iOS 18 新功能全攻略").performClick()
        assertEquals(401, opened(SpecialActivity::class.java).getIntExtra("id", 0))

        val type = page(home, 4, title(306))
        row(type, title(310)).performClick()
        assertEquals(310, opened(DetailActivity::class.java).getIntExtra("threadId", 0))
    }

    /** Paging: scrolling the recommend feed to its end loads the next page. */
    @Test
    fun recommendLoadsMore() {
        val rec = page(home(), 1, title(308))
        idle()
        rec.scrollToPosition(rec.adapter!!.itemCount - 1)
        // Scrolls to the end again each round, because the footer moves as page 2 arrives.
        idleUntil("page 2") { rec.scrollToPosition(rec.adapter!!.itemCount - 1); title(309) in texts(rec) }
    }

    /** An expired token on the following feed clears the token and opens the login screen. */
    @Test
    fun expiredTokenAsksLogin() {
        // The server rejects this token.
        SystemShared.saveValue(app, "accessToken", "expired")
        val main = launch(MainActivity::class.java)
        // The default "x" means only an empty saved token passes, not a missing one.
        idleUntil("the login screen") { SystemShared.getValue(app, "accessToken", "x").isEmpty() }
        idle()
        // Other screens may start too, so any started intent counts, not just the last.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.any { it.component!!.className == LoginActivity::class.java.name })
        // The home fragment stays visible behind the login screen.
        assertTrue(main.supportFragmentManager.findFragmentByTag("HomeFragment")!!.isVisible)
    }
}
