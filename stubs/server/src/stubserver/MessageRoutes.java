// The server replacement written for this forum app (stubs/server): private chat — v1/im/send stores
// the message and pushes it to the receiver's open WebSocket, v1/chat/log lists a conversation.
package stubserver;

import static stubserver.ForumServer.fail;
import static stubserver.ForumServer.list;
import static stubserver.ForumServer.obj;
import static stubserver.ForumServer.ok;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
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

        // ChatLogBean: chatWith, lastUuid, direction ("prev" = older than lastUuid, "next" = newer), pageCount;
        // newest first (ChatActivity reverses the page)
        s.get("v1/chat/log", req -> {
            Store.User me = req.me();
            Store.User other = store.user(req.param("chatWith"));
            if (other == null) return fail(NO_SUCH_USER, "用户不存在");
            List<Store.ChatMessage> talk = conversation(store, me, other);
            int size = Math.max(1, req.intParam("pageCount", 15));
            String last = req.param("lastUuid", "");
            boolean next = "next".equals(req.param("direction"));
            int at = talk.size();
            for (int i = 0; i < talk.size(); i++) if (talk.get(i).id.equals(last)) at = i;
            List<Store.ChatMessage> slice;
            boolean end;
            if (next) {
                int from = last.isEmpty() ? talk.size() : Math.min(talk.size(), at + 1);
                int to = Math.min(talk.size(), from + size);
                slice = new ArrayList<>(talk.subList(from, to));
                end = to >= talk.size();
            } else {
                int to = at;
                int from = Math.max(0, to - size);
                slice = new ArrayList<>(talk.subList(from, to));
                end = from == 0;
            }
            for (Store.ChatMessage m : slice) if (m.to == me.id) m.read = true;
            Collections.reverse(slice);
            List<Object> out = list();
            for (Store.ChatMessage m : slice) out.add(socketMessage(store, m));
            return ok(obj("dataList", out,
                    "pageInfo", obj("currentPage", 1, "isEndPage", end ? "yes" : "no", "totalPage", end ? 1 : 2)));
        });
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
