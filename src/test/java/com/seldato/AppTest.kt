package com.seldato

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.seldato.activity.LoginActivity
import com.seldato.im.MyWebSocketClient
import com.talvetra.basemodel.apublic.base.ApiDefine
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.ForumServer
import stubserver.Store

/**
 * Base of the job tests: the app runs under Robolectric against the server replacement
 * (stubs/server), which ApiDefine points at before the app's first request.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * One server serves every test, so the store is reset before each test.
     */
    val server: ForumServer = ForumServer.shared()
    val app: FengApplication get() = ApplicationProvider.getApplicationContext()

    @Before
    fun pointAppAtServer() {
        ApiDefine.BaseUrl = server.baseUrl()
        ApiDefine.ConfigUrl = server.configUrl()
        // Without this reset, data that an earlier test changed would show up in the next one.
        server.store().reset()
    }

    /** Runs the main looper, while the server answers on other threads, until [done] holds. */
    fun idleUntil(what: String = "the screen", timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // idle() runs only tasks already queued. Server replies come on other threads, so the
            // loop idles again after each 20 ms sleep to let them post.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // The timeout is checked after done(), so a condition that holds on the last round
            // still passes.
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /**
     * Runs the looper for about ms of wall time, e.g. 300 ms is about 15 rounds of idle plus a 20
     * ms sleep.
     */
    fun idle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * setup() takes the activity through create, start, resume and visible, as a real launch does.
     */
    fun <A : Activity> launch(type: Class<A>, intent: Intent = Intent(app, type)): A =
        Robolectric.buildActivity(type, intent).setup().get()

    /** The activity the app started last (from any screen), created as the system would. */
    fun started(): Activity {
        // nextStartedActivity removes the intent from the queue, so each start is read only once.
        val intent = shadowOf(app).nextStartedActivity ?: error("no activity was started")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Logs in through LoginActivity with account and password (seeded password: abc12345). */
    fun login(account: String, password: String = "abc12345"): LoginActivity {
        val login = launch(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.etLoginEditOne).setText(account)
        login.findViewById<EditText>(R.id.etLoginEditTwo).setText(password)
        login.findViewById<View>(R.id.tvLogin).performClick()
        idleUntil("the login") { login.isFinishing }
        return login
    }

    /** Reads the server's store, holding it as the server does while it answers. */
    fun <T> store(read: Store.() -> T): T = synchronized(server.store()) { server.store().read() }

    fun title(id: Int) = server.store().thread(id).subject

    fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    /**
     * Only the latest toast is compared, so a matching toast that a newer one replaced never
     * matches.
     */
    fun toast(text: String) = idleUntil("toast $text") { ShadowToast.getTextOfLatestToast() == text }

    /** The intent of the screen the app opened last, which must be a [type]. */
    fun opened(type: Class<out Activity>): Intent {
        // This consumes the intent as well, so a later call sees the next start.
        val intent = shadowOf(app).nextStartedActivity ?: error("nothing was opened")
        assertEquals(type.name, intent.component!!.className)
        return intent
    }

    /**
     * Only shown views with text count, including EditText content, collected depth first in child
     * order.
     */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown && view.text.isNotEmpty()) listOf(view.text.toString()) else listOf()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** Drags the list down from its top and lets go, as a finger pulls to refresh. */
    fun pull(list: RecyclerView) {
        // The list is scrolled to the top first, so the drag starts where a pull to refresh can
        // begin.
        list.scrollToPosition(0)
        idle()
        val t = SystemClock.uptimeMillis()
        // All four events share one time t. y goes 10, 250, 500, 500, a 490 px downward drag
        // before the finger lifts.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 250f,
            MotionEvent.ACTION_MOVE to 500f, MotionEvent.ACTION_UP to 500f)) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, y, 0))
        }
    }

    /**
     * The app's socket client lives as long as its process and each test is a fresh start of the app:
     * a client an earlier test left open (with that test's user and token) is closed first.
     */
    fun freshSocket() {
        // The private static field is read by reflection. It is closed and then nulled, so nothing
        // reaches the closed client through it.
        val field = MyWebSocketClient::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (field.get(null) as MyWebSocketClient?)?.close()
        field.set(null, null)
    }

    /**
     * One row of the app's [adapter], made for [list] as the list makes it; each call binds the item at a
     * position of the adapter into that same row, as the list does when it reuses a row, and gives the row.
     */
    fun reusedRow(list: ViewGroup, adapter: RecyclerView.Adapter<*>): (Int) -> View {
        // The holder is made once, on the first call, with the view type of that first position.
        @Suppress("UNCHECKED_CAST") val a = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        var holder: RecyclerView.ViewHolder? = null
        return { position ->
            val h = holder ?: a.createViewHolder(list, a.getItemViewType(position)).also { holder = it }
            // Later positions are bound into that same holder whatever their type, so callers pass
            // positions that share a view type.
            a.bindViewHolder(h, position)
            h.itemView
        }
    }
}
