// The server replacement written for this forum app (stubs/server): private chat — v1/im/send stores
// the message and pushes it to the receiver's open WebSocket, v1/chat/log lists a conversation, the
// chat list and its delete — the notice lists, and the user's push settings (v1/user/config).
package stubserver;

import static stubserver.ForumServer.fail;
import static stubserver.ForumServer.list;
import static stubserver.ForumServer.obj;
import static stubserver.ForumServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MessageRoutes implements ForumServer.Area {

    public static final int NO_SUCH_USER = 1003;
    public static final int BLOCKED = 1070;

    @Override
    public void register(ForumServer s) {
        Store store = s.store();

        // ApiModel.sendIM: message, receiver, contentType ("text"/"image"), receiveType, height/width for images
        s.post("v1/im/send", req -> {
            Store.User me = req.me();
            Store.User to = store.user(req.param("receiver"));
            String text = req.param("message", "");
            if (to == null) return fail(NO_SUCH_USER, "用户不存在");
            if (to.id == me.id) return fail(AuthRoutes.BAD_INPUT, "不能给自己发私信");
            if (text.trim().isEmpty()) return fail(AuthRoutes.BAD_INPUT, "消息不能为空");
            if (to.blacklist.contains(me.id)) return fail(BLOCKED, "对方已将你拉黑，无法发送");
            Store.ChatMessage m = new Store.ChatMessage();
            m.id = store.uuid();
            m.from = me.id;
            m.to = to.id;
            m.contentType = req.param("contentType", "text");
            m.message = text;
            m.width = req.intParam("width", 0);
            m.height = req.intParam("height", 0);
            m.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            store.chats.add(m);
            s.socket().push(to.id, ForumServer.GSON.toJson(socketMessage(store, m)));
            return ok(null, "发送成功");
        });

        // ChatLogBean: chatWith, lastUuid, direction, pageCount; the history is listed newest first: "next" is
        // the page after lastUuid (older), "prev" the page before it (newer), and no lastUuid is the newest page
        s.get("v1/chat/log", req -> {
            Store.User me = req.me();
            Store.User other = store.user(req.param("chatWith"));
            if (other == null) return fail(NO_SUCH_USER, "用户不存在");
            List<Store.ChatMessage> talk = new ArrayList<>();
            for (Store.ChatMessage m : conversation(store, me, other)) if (!m.hiddenFor.contains(me.id)) talk.add(0, m);
            int size = Math.max(1, req.intParam("pageCount", 15));
            String last = req.param("lastUuid", "");
            int at = -1;
            for (int i = 0; i < talk.size(); i++) if (talk.get(i).id.equals(last)) at = i;
            int from, to;
            if ("next".equals(req.param("direction"))) {
                from = at + 1;
                to = Math.min(talk.size(), from + size);
            } else {
                to = at < 0 ? Math.min(talk.size(), size) : at;
                from = Math.max(0, to - size);
            }
            List<Object> out = list();
            for (Store.ChatMessage m : talk.subList(from, to)) {
                if (m.to == me.id) m.read = true;
                out.add(socketMessage(store, m));
            }
            boolean end = to >= talk.size();
            return ok(obj("dataList", out,
                    "pageInfo", obj("currentPage", 1, "isEndPage", end ? "yes" : "no", "totalPage", end ? 1 : 2)));
        });

        // NoticeChatListBean: one row per person I chat with (the latest message, my unread count), newest first
        s.get("v1/notice/chatList", req -> {
            Store.User me = req.me();
            Map<Integer, Store.ChatMessage> latest = new LinkedHashMap<>();
            Map<Integer, Integer> unread = new LinkedHashMap<>();
            for (Store.ChatMessage m : store.chats) {
                if ((m.from != me.id && m.to != me.id) || m.hiddenFor.contains(me.id)) continue;
                int peer = m.from == me.id ? m.to : m.from;
                latest.remove(peer);
                latest.put(peer, m);
                unread.merge(peer, m.to == me.id && !m.read ? 1 : 0, Integer::sum);
            }
            List<Object> rows = list();
            for (Map.Entry<Integer, Store.ChatMessage> e : latest.entrySet()) {
                Store.User peer = store.user(e.getKey());
                Store.ChatMessage m = e.getValue();
                if (peer == null) continue;
                rows.add(0, obj("avatar", store.avatarUrl(peer), "count", unread.get(peer.id), "dateTime", chatTime(m.time),
                        "message", "image".equals(m.contentType) ? "[图片]" : m.message, "timeStamp", Store.epoch(m.time),
                        "userId", String.valueOf(peer.id), "userName", peer.userName));
            }
            return ok(obj("dataList", rows));
        });

        // deletes the chat with chatWith from my list (and its history for me); the other side keeps it
        s.put("1/chat/list", req -> {
            Store.User me = req.me();
            Store.User other = store.user(req.param("chatWith"));
            if (other == null) return fail(NO_SUCH_USER, "用户不存在");
            for (Store.ChatMessage m : conversation(store, me, other)) m.hiddenFor.add(me.id);
            return ok(null, "删除成功");
        });

        // NoticeListBean: my notices of noticeType (system / reply / at / support), newest first, paged;
        // a listed notice counts as read
        s.get("v1/notice/list", req -> {
            Store.User me = req.me();
            String type = req.param("noticeType", "system");
            List<Store.Notice> all = new ArrayList<>();
            for (Store.Notice n : store.notices) if (n.userId == me.id && n.type.equals(type)) all.add(n);
            all.sort((a, b) -> Long.compare(Store.epoch(b.time), Store.epoch(a.time)));
            Store.Page<Store.Notice> page = req.page(all);
            List<Object> rows = list();
            for (Store.Notice n : page.items) {
                rows.add(noticeRow(store, n));
                n.read = true;
            }
            return ok(obj("dataList", rows, "pageInfo", page.pageInfo()));
        });

        // UserConfigBean: the push switches and other settings ("yes"/"no")
        s.get("v1/user/config", req -> {
            Store.User me = req.me();
            Map<String, Object> data = obj();
            for (String key : CONFIG_KEYS) data.put(key, store.config(me, key));
            return ok(data);
        });

        // saves each setting sent (recAt, recChat, recReply, recSupport)
        s.post("v1/user/config", req -> {
            Store.User me = req.me();
            for (String key : CONFIG_KEYS) {
                String v = req.param(key);
                if (v != null) me.config.put(key, "yes".equals(v) ? "yes" : "no");
            }
            return ok(null, "设置成功");
        });
    }

    static final String[] CONFIG_KEYS = {"display", "recAt", "recChat", "recReply", "recSupport", "shock", "sound"};

    /** NoticeListBean.DataX of a notice: who it is from, and the thread and reply it is about. */
    static Map<String, Object> noticeRow(Store store, Store.Notice n) {
        Store.User from = store.user(n.fromUserId);
        Store.ForumThread t = store.thread(n.threadId);
        Store.User author = t == null ? null : store.user(t.authorId);
        Store.Reply p = store.reply(n.postId);
        Store.Reply quoted = p == null ? null : store.reply(p.repliedPid);
        return obj("customerAllege", "", "customerType", "", "floor", p == null ? 0 : p.floor,
                "formatTime", Store.ago(n.time), "is_read", n.read ? "yes" : "no", "message", n.message,
                "noticeId", String.valueOf(n.id), "noticeType", n.type, "postId", p == null ? "" : String.valueOf(p.id),
                "qutoContent", quoted != null ? quoted.message : t == null ? "" : t.subject,
                "replyAvatar", from == null ? "" : store.avatarUrl(from), "replyType", p == null ? "thread" : "post",
                "replyUserId", from == null ? "" : String.valueOf(from.id), "replyUserName", from == null ? "" : from.userName,
                "rootPid", p == null ? "" : String.valueOf(p.rootPid), "subject", t == null ? null : t.subject,
                "threadAuthor", author == null ? "" : author.userName,
                "threadAuthorAvatar", author == null ? "" : store.avatarUrl(author),
                "threadAuthorId", author == null ? "" : String.valueOf(author.id),
                "threadId", t == null ? "" : String.valueOf(t.id), "timestamp", Store.epoch(n.time), "type", n.type);
    }

    /** The messages between two users, oldest first. */
    public static List<Store.ChatMessage> conversation(Store store, Store.User a, Store.User b) {
        List<Store.ChatMessage> out = new ArrayList<>();
        for (Store.ChatMessage m : store.chats) {
            if ((m.from == a.id && m.to == b.id) || (m.from == b.id && m.to == a.id)) out.add(m);
        }
        return out;
    }

    /** WebSocketMessageBean (Body + Header) of a message: what the socket pushes and v1/chat/log lists. */
    public static Map<String, Object> socketMessage(Store store, Store.ChatMessage m) {
        Store.User from = store.user(m.from);
        Store.User to = store.user(m.to);
        String preview = "image".equals(m.contentType) ? "[图片]" : m.message;
        Map<String, Object> body = obj(
                "contentType", m.contentType,
                "height", m.height,
                "message", m.message,
                "receiverUid", String.valueOf(m.to),
                "width", m.width);
        Map<String, Object> header = obj(
                "CustomerAllege", "",
                "CustomerType", "",
                "Display", true,
                "Event", "chat",
                "FormattedTime", chatTime(m.time),
                "ID", m.id,
                "Message", preview,
                "RecAt", to == null || "yes".equals(store.config(to, "recAt")),
                "RecChat", to == null || "yes".equals(store.config(to, "recChat")),
                "RecReply", to == null || "yes".equals(store.config(to, "recReply")),
                "RecSupport", to == null || "yes".equals(store.config(to, "recSupport")),
                "ReceiverGroupId", "",
                "ReceiverUid", String.valueOf(m.to),
                "SenderAvatar", from == null ? "" : store.avatarUrl(from),
                "SenderName", from == null ? "" : from.userName,
                "SenderUid", String.valueOf(m.from),
                "Shock", to == null || !"no".equals(store.config(to, "shock")),
                "Sound", to == null || !"no".equals(store.config(to, "sound")),
                "StatusCode", 0,
                "TimeStamp", Store.epoch(m.time));
        return obj("Body", body, "Header", header);
    }

    /** "HH:mm" today, "MM-dd HH:mm" this year, else the date and time. */
    static String chatTime(String time) {
        long t = Store.epoch(time) * 1000;
        if (t == 0) return time;
        Date d = new Date(t);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d);
        if (day.equals(Store.today())) return new SimpleDateFormat("HH:mm", Locale.US).format(d);
        if (day.substring(0, 4).equals(Store.today().substring(0, 4))) return new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(d);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(d);
    }
}
