/*
 * Exercises the message centre, the notice lists, private chat, the push switches and
 * push-notification handling under Robolectric against the stub server. Tests act as user 1001
 * through the screens. For user 1002 they go straight to the server: laozhangSends posts over HTTP
 * and server.socket().push injects socket frames, so the app sees that traffic only as incoming
 * data. Screens started by a tap are taken with started() or shadowOf(app).nextStartedActivity,
 * which is why loginXiaoming clears the start queue first. Most tests end by reading the store, so
 * what the screen shows is compared with what the server holds.
 */
package com.seldato

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.seldato.activity.ChatActivity
import com.seldato.activity.DetailActivity
import com.seldato.activity.MainActivity
import com.seldato.activity.MessageActivity
import com.seldato.activity.MessagePushActivity
import com.seldato.activity.SettingActivity
import com.seldato.activity.TopicActivity
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubserver.Images
import stubserver.MessageRoutes
import stubserver.Store
import java.io.File

class MessageTest : AppTest() {

    /**
     * User 1001 is kept as an Int for store fields and form values, and user 1002 as a String
     * because the intents and chat fields carry it that way.
     */
    private val xiaoming = 1001
    private val laozhang = "1002"

    /**
     * Clears the screens login started, so the next started() sees only what the test itself
     * opens.
     */
    private fun loginXiaoming() = login("锋友小明").also { shadowOf(app).clearNextStartedActivities() }

    /**
     * Opens the chat with user 1002, passing the display name along with the id.
     */
    private fun openChat() = launch(ChatActivity::class.java,
        Intent(app, ChatActivity::class.java).putExtra("chatWith", laozhang).putExtra("userName", "数码老张"))

    /** The row view of the list's first item (position 0 is the pull-to-refresh header). */
    private fun firstRow(a: Activity, list: Int): View {
        val rv = a.findViewById<RecyclerView>(list)
        // Waits for more than two adapter items and a laid-out holder at position 1;
        // findViewHolderForAdapterPosition returns null for a position that isn't laid out.
        idleUntil("the rows") { rv.adapter!!.itemCount > 2 && rv.findViewHolderForAdapterPosition(1) != null }
        return rv.findViewHolderForAdapterPosition(1)!!.itemView
    }

    /** 数码老张 sends 锋友小明 a message through the server, as his own app would. */
    private fun laozhangSends(text: String) {
        // A new token for user 1002 lets the request pass as that user.
        val token = store { newToken(user(laozhang)) }
        val body = FormBody.Builder().add("message", text).add("receiver", "$xiaoming").add("contentType", "text").build()
        // Runs synchronously on the test thread, and the response is closed at once because only
        // the server-side effect matters.
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "v1/im/send").header("x-access-token", token)
            .post(body).build()).execute().close()
    }

    /** N1: Mine tab → message centre: badges, the chat list, open a chat, delete it. */
    @Test
    fun n1MessageCentre() {
        loginXiaoming()
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.layout_main_bottom_bar_wode).performClick()
        idle()
        // Clears the starts from the tab switch, so started() below is the message centre.
        shadowOf(app).clearNextStartedActivities()
        main.findViewById<View>(R.id.rlMineMessage).performClick()
        val centre = started() as MessageActivity
        // Waits for chats and a visible at-me badge, so both the list and the counts have loaded.
        idleUntil("the chat list") { centre.dataList.isNotEmpty() && centre.findViewById<View>(R.id.tvMessageAt).isShown }
        val badges = listOf(R.id.tvMessageNotify, R.id.tvMessageReply, R.id.tvMessageAt, R.id.tvMessagePoint)
        // Each of the four notice kinds shows one unread.
        assertEquals(listOf("1", "1", "1", "1"), badges.map { centre.findViewById<TextView>(it).text.toString() })
        val row = firstRow(centre, R.id.rvMessage)
        // The row shows the partner's name, the last message and 2 unread.
        assertTrue(texts(row).containsAll(listOf("数码老张", "官方换电池要预约，记得带上购机凭证。", "2")))

        // Opening the row starts the chat with user 1002 and its 3-message history.
        row.findViewById<View>(R.id.rlMessageListMain).performClick()
        val chat = started() as ChatActivity
        assertEquals(laozhang, chat.chatWith)
        idleUntil("the chat history") { chat.dataList.size == 3 }

        // The row view still belongs to the centre's list, so its delete button can be tapped
        // after the chat was started.
        row.findViewById<View>(R.id.tvMessageListDelete).performClick()
        idleUntil("the chat to go") { centre.dataList.isEmpty() && centre.findViewById<View>(R.id.llEmpty).isShown }
        // Deleting hides every chat for user 1001 and leaves none addressed to 1001 unread.
        store {
            assertTrue(chats.all { xiaoming in it.hiddenFor })
            assertTrue(chats.none { it.to == xiaoming && !it.read })
        }
    }

    /** N2: the four notice lists; a row opens its thread, an avatar its user. */
    @Test
    fun n2NoticeLists() {
        loginXiaoming()
        val centre = launch(MessageActivity::class.java)
        // Taps an entry in the centre and returns the first row of the list on the screen that tap
        // starts.
        fun open(entry: Int): View {
            centre.findViewById<View>(entry).performClick()
            return firstRow(started(), R.id.rvBaseRecyler)
        }
        assertTrue(texts(open(R.id.rlMessageNotify)).contains("欢迎加入锋友论坛！完善个人资料可获得 50 威币。"))
        val reply = open(R.id.rlMessageReply)
        assertTrue(texts(reply).containsAll(listOf("数码老张", "@锋友小明 80% 以下再换也不迟，现在可以先把优化充电打开。")))
        reply.performClick()
        // threadId travels as an Int extra, while the user id below travels as a String.
        assertEquals(302, shadowOf(app).nextStartedActivity.getIntExtra("threadId", 0))
        reply.findViewById<View>(R.id.ivReplyMeHead).performClick()
        assertEquals(laozhang, shadowOf(app).nextStartedActivity.getStringExtra("userId"))
        store { notice(xiaoming, "reply", user(1002), 301, 3013, "在设置 → App → 电话里打开就行。") } // 数码老张 answers my reply 3011
        // Reopening the reply list must show the notice added after the first visit.
        assertTrue(texts(open(R.id.rlMessageReply)).contains("第三个太实用了，之前一直不知道！"))
        val at = open(R.id.rlMessageAt)
        // The mention text keeps the repeated @ exactly as stored.
        assertTrue(texts(at).containsAll(listOf("阿May", "@锋友小明 @锋友小明 第二张的光线绝了！")))
        at.performClick()
        assertEquals(307, shadowOf(app).nextStartedActivity.getIntExtra("threadId", 0))
        assertTrue(texts(open(R.id.rlMessagePoint)).contains("@锋友小明 赞了你的帖子"))
        // Opening the lists marks the notices read, so none of user 1001's is left unread.
        store { assertTrue(notices.filter { it.userId == xiaoming }.all { it.read }) }
    }

    /** N3: a chat with history; send a text and an image; the other user's message arrives live. */
    @Test
    fun n3PrivateChat() {
        freshSocket()
        loginXiaoming()
        // The main screen is launched first, and the test waits until the server sees 1001 online
        // before opening the chat.
        launch(MainActivity::class.java)
        idleUntil("the chat socket") { server.socket().isOnline(xiaoming) }
        val chat = openChat()
        idleUntil("the history") { chat.dataList.size == 3 }
        assertTrue(texts(chat).contains("官方换电池要预约，记得带上购机凭证。"))

        chat.findViewById<EditText>(R.id.etChat).setText("周末一起去换吧")
        chat.findViewById<View>(R.id.tvChatSend).performClick()
        // Sending appends the message locally and clears the input.
        idleUntil("the text to go") { chat.dataList.size == 4 && chat.findViewById<EditText>(R.id.etChat).text.isEmpty() }
        store { assertEquals("周末一起去换吧", chats.last().message) }
        // my own message echoed back by the socket shows once
        server.socket().push(xiaoming, Gson().toJson(store { MessageRoutes.socketMessage(this, chats.last()) }))
        // A fixed wait instead of a condition, since the check is that nothing gets added.
        idle(500)
        assertEquals(4, chat.dataList.size)

        // The image is written to the cache so its path can serve as the picker's result.
        val photo = File(app.cacheDir, "photo.png").apply { writeBytes(Images.named("pic", "chat")) }
        chat.findViewById<View>(R.id.ivChatImg).performClick()
        // Robolectric records the picker start; the result is delivered by hand with a "result"
        // list holding the one path.
        val picker = shadowOf(chat).nextStartedActivityForResult
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("result", arrayListOf(photo.path)))
        idleUntil("the image to go") { chat.dataList.size == 5 }
        assertEquals("image", chat.dataList.last().body.contentType)
        store {
            val sent = chats.last()
            // The stored message keeps the image type and a size of 640 by 400.
            assertEquals(listOf("image", 640, 400), listOf(sent.contentType, sent.width, sent.height))
            // The message text ends with the name of an uploaded file.
            assertTrue(uploads.values.any { sent.message.endsWith(it.name) })
        }

        laozhangSends("好的，周六上午见")
        // The live message from 1002 arrives as a sixth entry with 1002 as sender.
        idleUntil("the live message") { chat.dataList.size == 6 }
        assertEquals(laozhang, chat.dataList.last().header.senderUid)
        // One more idle so the new row is bound before its text is read.
        idle()
        assertTrue(texts(chat).contains("好的，周六上午见"))

        // two messages close together list the chat once in the message centre
        val centre = launch(MessageActivity::class.java)
        idleUntil("the chat list") { centre.dataList.isNotEmpty() }
        // The row count is taken before the two sends so it can be compared afterwards.
        val rows = centre.dataList.size
        laozhangSends("在吗")
        laozhangSends("到了说一声")
        // Sleeps on the test thread so the server's deliveries on other threads can arrive before
        // the looper runs again.
        Thread.sleep(300)
        idle(500)
        idleUntil("the chat list again") { centre.dataList.isNotEmpty() }
        idle(300)
        // Same count: two quick messages must update the existing chat row instead of adding one.
        assertEquals(rows, centre.dataList.size)
    }

    /** N3 history: pulling down brings the older messages once, in order, without repeating a page. */
    @Test
    fun chatHistoryPagesBackOnPull() {
        store {
            // Twenty older messages from 1002 to 1001 are put in front of the stored chats, one
            // per minute, each with a new id.
            chats.addAll(0, (1..20).map { i ->
                Store.ChatMessage().apply { id = uuid(); from = 1002; to = xiaoming; message = "旧消息$i"; time = "2026-11-01 09:%02d:00".format(i) }
            })
        }
        loginXiaoming()
        val chat = openChat()
        // The first page holds 15 messages.
        idleUntil("the newest page") { chat.dataList.size == 15 }
        val list = chat.findViewById<RecyclerView>(R.id.rvChat)
        pull(list)
        // 23 is the 20 added plus the 3 stored before, so the pull brings the remaining 8.
        idleUntil("the older page") { chat.dataList.size == 23 }
        assertEquals("旧消息1", chat.dataList.first().body.message)
        // Ascending timestamps and 23 distinct ids mean the older page was prepended in order with
        // nothing repeated.
        assertEquals(chat.dataList.map { it.header.timeStamp }.sorted(), chat.dataList.map { it.header.timeStamp })
        assertEquals(23, chat.dataList.map { it.header.ID }.toSet().size)
        // A second pull finds nothing older, so the list must stay at 23; idle(800) is a fixed
        // wait because the check is that nothing arrives.
        pull(list)
        idle(800)
        assertEquals(23, chat.dataList.size)
    }

    /** N3 refusals: an empty text, a receiver who blocked me; nothing is stored and sending stays possible. */
    @Test
    fun chatSendRefusals() {
        // User 1002 blocks 1001 before the chat opens.
        store { user(laozhang).blacklist.add(xiaoming) }
        loginXiaoming()
        val chat = openChat()
        idleUntil("the history") { chat.dataList.size == 3 }
        val send = chat.findViewById<View>(R.id.tvChatSend)
        // a cancelled image picker leaves both buttons taking taps
        chat.findViewById<View>(R.id.ivChatImg).performClick()
        // Delivers a cancelled result with no data intent.
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertTrue(send.isClickable && chat.findViewById<View>(R.id.ivChatImg).isClickable)
        // Each pair is the text sent and the toast expected: first an empty text, then a text to
        // the user who blocked 1001.
        for ((text, refusal) in listOf("" to "消息不能为空", "在吗" to "对方已将你拉黑，无法发送")) {
            chat.findViewById<EditText>(R.id.etChat).setText(text)
            send.performClick()
            toast(refusal)
            assertTrue(send.isClickable)
        }
        // Nothing was added: the list and the store both still hold only the 3 history messages.
        assertEquals(3, chat.dataList.size)
        store { assertEquals(3, chats.size) }
    }

    /** N4: settings → push switches: each switch saves its own setting; the screen shows what is saved. */
    @Test
    fun n4PushSwitches() {
        loginXiaoming()
        launch(SettingActivity::class.java).findViewById<View>(R.id.rlSettingMsgPush).performClick()
        // The push screen is reached from settings and taken from the start queue.
        val push = started() as MessagePushActivity
        // mData is set once the saved settings have loaded.
        idleUntil("the settings") { push.mData != null }
        val switches = listOf(R.id.swMsgPushReply to "recReply", R.id.swMsgPushAt to "recAt",
            R.id.swMsgPushAddOne to "recSupport", R.id.swMsgPushPrivateLetter to "recChat")
        // Switches are turned off one at a time, in list order.
        for ((i, pair) in switches.withIndex()) {
            assertTrue(push.findViewById<View>(pair.first).isSelected)
            push.findViewById<View>(pair.first).performClick()
            idleUntil("the switch to save") { !push.findViewById<View>(pair.first).isSelected }
            // After switch i, the keys of switches 0 to i must read "no" and the rest "yes". After
            // i = 1, recReply and recAt are "no" while recSupport and recChat are "yes", so each
            // switch saves only its own key.
            val off = switches.take(i + 1).map { it.second }
            store { for ((_, key) in switches) assertEquals(key, if (key in off) "no" else "yes", config(user(xiaoming), key)) }
        }
        // A new instance reads the saved values back, so all four switches show off.
        val again = launch(MessagePushActivity::class.java)
        idleUntil("the saved settings") { again.mData != null }
        assertTrue(switches.none { again.findViewById<View>(it.first).isSelected })
    }

    /** S2: a tapped notification opens the screen its event names; a custom message shows a toast. */
    @Test
    fun s2PushNotificationTaps() {
        // The handlers are called directly with built messages; no real push arrives.
        val agent = PushAgent.getInstance(app)
        // Returns the screen the handler started, or null when it started none.
        fun tap(event: String, id: String): Intent? {
            agent.notificationClickHandler.handleMessage(app, UMessage("""{"event":"$event","id":"$id"}"""))
            return shadowOf(app).nextStartedActivity
        }
        // An outer link opens a view intent whose data is the id string.
        val link = tap("outer_link", "https://www.example.com/news")!!
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://www.example.com/news", link.dataString)
        // For a thread event the id is parsed into an Int extra.
        val thread = tap("thread_detail", "302")!!
        assertEquals(DetailActivity::class.java.name, thread.component!!.className)
        assertEquals(302, thread.getIntExtra("threadId", 0))
        // For a topic event the id stays a String extra.
        val topic = tap("special_topic", "5")!!
        assertEquals(TopicActivity::class.java.name, topic.component!!.className)
        assertEquals("5", topic.getStringExtra("topicId"))
        // A chat event opens the message centre even with an empty id.
        assertEquals(MessageActivity::class.java.name, tap("chat", "")!!.component!!.className)
        // An unknown event starts nothing.
        assertNull(tap("unknown", "1"))

        // A custom message's text is shown as a toast.
        agent.messageHandler.handleMessage(app, UMessage("今晚 22:00 服务器维护"))
        toast("今晚 22:00 服务器维护")
    }
}
