// The server replacement written for this forum app (stubs/server): what several areas use —
// follow a user or a board, collect, the blacklist, delete a thread, the notice preview, a content
// type's list, board labels, and a user's followed users and boards — and the list shapes
// (ContentBean, a board) that other areas reuse.
package stubserver;

import static stubserver.ForumServer.fail;
import static stubserver.ForumServer.list;
import static stubserver.ForumServer.obj;
import static stubserver.ForumServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SharedRoutes implements ForumServer.Area {

    @Override
    public void register(ForumServer s) {
        Store store = s.store();

        // isFollowing "yes" follows the user, "no" unfollows
        s.put("v1/user/following/user", req -> {
            Store.User me = req.me();
            Store.User target = store.user(req.param("userId"));
            if (target == null || target == me) return fail(1, "用户不存在");
            if (yes(req.param("isFollowing"))) me.following.add(target.id);
            else me.following.remove(target.id);
            return ok(obj("followStatus", store.followStatus(me, target)));
        });

        // FollowingBean: isFollowing "yes" follows the board (or the column, a content type), "no" unfollows
        s.put("v1/user/following/topic", req -> {
            Store.User me = req.me();
            int id = req.intParam("topicId", 0);
            Store.Board b = store.board(id);
            Store.ContentType c = b == null ? store.contentType(id) : null;
            if (b == null && c == null) return fail(1, "版块不存在");
            // a board is kept among the user's boards, a column keeps its followers
            java.util.Collection<Integer> follows = b != null ? me.followingBoards : c.followers;
            Integer key = b != null ? id : me.id;
            follows.remove(key);
            if (yes(req.param("isFollowing"))) follows.add(key);
            return ok(obj("followStatus", follows.contains(key) ? "follow" : "unfollow"));
        });

        // type thread / special / article; isCollecting "yes" or "no"
        s.put("v1/user/collecting/operation", req -> {
            Store.User me = req.me();
            String key = req.param("type", "thread") + ":" + req.param("id");
            if (yes(req.param("isCollecting"))) me.collections.add(key);
            else me.collections.remove(key);
            return ok(obj("isCollecting", me.collections.contains(key) ? "yes" : "no"));
        });

        // BlackListBean: data is the list itself
        s.get("v1/user/blacklist/list", req -> {
            List<Object> out = list();
            for (int id : req.me().blacklist) {
                Store.User u = store.user(id);
                out.add(obj("userAvatar", store.avatarUrl(u), "userId", String.valueOf(u.id), "userName", u.userName));
            }
            return ok(out);
        });

        // op "add" or "remove" for the users in users[]
        s.post("v1/user/blacklist/update", req -> {
            Store.User me = req.me();
            for (String id : req.params("users[]")) {
                Store.User u = store.user(id);
                if (u == null || u == me) return fail(1, "用户不存在");
                if ("remove".equals(req.param("op"))) me.blacklist.remove(u.id);
                else me.blacklist.add(u.id);
            }
            return ok(null);
        });

        // only the author, a moderator of its board or an admin deletes a thread
        s.delete("v1/thread/{threadId}", req -> {
            Store.User me = req.me();
            Store.ForumThread t = store.thread(req.intParam("threadId", 0));
            if (t == null || t.deleted) return fail(1, "帖子不存在");
            Store.Board b = store.board(t.boardId);
            if (t.authorId != me.id && !me.admin && (b == null || !b.moderators.contains(me.id))) return fail(1, "没有权限删除");
            t.deleted = true;
            return ok(null);
        });

        // NoticePreviewBean: unread count and latest text of each kind
        s.get("v1/notice/preview", req -> {
            Store.User me = req.me();
            Map<String, Object> data = obj();
            int total = 0;
            for (String type : new String[] {"at", "reply", "support", "system"}) {
                int count = 0;
                String preview = "";
                for (Store.Notice n : store.notices) {
                    if (n.userId != me.id || !n.type.equals(type)) continue;
                    if (!n.read) count++;
                    preview = n.message;
                }
                data.put(type, obj("count", count, "preview", preview));
                total += count;
            }
            int chats = 0;
            String preview = "";
            for (Store.ChatMessage c : store.chats) {
                if (c.to != me.id) continue;
                if (!c.read) chats++;
                preview = "image".equals(c.contentType) ? "[图片]" : c.message;
            }
            data.put("chat", obj("count", chats, "preview", preview));
            data.put("total", total + chats);
            return ok(data);
        });

        // TypeContentBean: the threads of a content type (id, or topicId when id is 0), newest first
        s.get("v2/content/type/list", req -> {
            int id = req.intParam("id", 0);
            Store.ContentType type = store.contentType(id != 0 ? id : req.intParam("topicId", 0));
            if (type == null) return fail(1, "内容不存在");
            List<Store.ForumThread> all = store.threadsOf(type);
            Store.Page<Store.ForumThread> page = req.page(all);
            List<Object> rows = list();
            for (Store.ForumThread t : page.items) rows.add(contentBean(store, t));
            return ok(obj("data", obj("dataList", rows, "typeInfo", obj("icon", store.typeIconUrl(type), "intro", type.intro,
                    "name", type.name, "threadCount", all.size())), "pageInfo", page.pageInfo()));
        });

        // TopicLabelsBean: the labels of board {id}
        s.get("v1/topic/labels", req -> {
            List<Object> out = list();
            for (Store.Label l : store.labelsOf(req.intParam("id", 0))) out.add(obj("labelId", l.id, "labelName", l.name, "labelType", l.type));
            return ok(obj("dataList", out));
        });

        // FollowingUserBean: whom {userId} follows; followStatus as the asking user stands to each
        s.get("v1/user/{userId}/following/userList", req -> {
            Store.User owner = store.user(req.param("userId"));
            if (owner == null) return fail(1, "用户不存在");
            Store.User viewer = req.user() != null ? req.user() : owner;
            List<Store.User> all = new ArrayList<>();
            for (int id : owner.following) all.add(store.user(id));
            Store.Page<Store.User> page = req.page(all);
            List<Object> rows = list();
            for (Store.User u : page.items) rows.add(obj("followStatus", store.followStatus(viewer, u), "userBaseInfo", store.userBaseInfo(u)));
            return ok(obj("dataList", rows, "pageInfo", page.pageInfo()));
        });

        // FollowingTopicListBean: the boards {userId} follows, or with contentNumber "yes" the columns (content types)
        s.get("v1/user/{userId}/following/topicList", req -> {
            Store.User owner = store.user(req.param("userId"));
            if (owner == null) return fail(1, "用户不存在");
            List<Object> all = new ArrayList<>();
            if (yes(req.param("contentNumber"))) {
                for (Store.ContentType c : store.contentTypes) if (c.followers.contains(owner.id)) all.add(c);
            } else {
                for (int id : owner.followingBoards) all.add(store.board(id));
            }
            Store.Page<Object> page = req.page(all);
            List<Object> rows = list();
            for (Object o : page.items) rows.add(o instanceof Store.Board ? boardBean(store, (Store.Board) o, req.user()) : columnBean(store, (Store.ContentType) o, req.user()));
            return ok(obj("dataList", rows, "pageInfo", page.pageInfo()));
        });
    }

    static boolean yes(String v) {
        return "yes".equals(v) || "true".equals(v) || "1".equals(v);
    }

    /** ContentBean (bean/ContentBean.kt): a thread as the feeds and type lists show it. */
    public static Map<String, Object> contentBean(Store store, Store.ForumThread t) {
        Store.Board b = store.board(t.boardId);
        Store.ContentType type = store.contentType(t.contentTypeId);
        List<Store.Reply> replies = store.liveReplies(t);
        return obj("bigImages", store.urls(t.images), "collectCount", String.valueOf(store.collectors("thread:" + t.id)),
                "commentsCount", String.valueOf(replies.size()), "content", t.message.replaceAll("<[^>]*>", ""),
                "contentTypes", type == null ? list() : list(type.name), "createTime", t.createTime,
                "fengTypeInfo", obj("id", type == null ? 0 : type.id, "name", type == null ? "" : type.name),
                "intro", "", "lastPoster", replies.isEmpty() ? "" : store.user(replies.get(replies.size() - 1).authorId).userName,
                "lastUpdateTime", t.updateTime.isEmpty() ? t.createTime : t.updateTime,
                "opposeCount", String.valueOf(t.opposers.size()), "otherTag", list(),
                "praisedCount", String.valueOf(t.supporters.size()),
                "relatedTopics", b == null ? list() : list(obj("topicIcon", store.boardIconUrl(b), "topicId", b.id, "topicName", b.name)),
                "smallImages", t.images.isEmpty() ? null : store.urls(t.images), "status", "normal", "tag", list(), "tid", t.id, "title", t.subject,
                "type", t.type, "userBaseInfo", store.userBaseInfo(store.user(t.authorId)), "viewsCount", String.valueOf(t.views));
    }

    /** A column (content type) in the shape of FollowingTopicListBean.DataX. */
    static Map<String, Object> columnBean(Store store, Store.ContentType c, Store.User viewer) {
        int threads = store.threadsOf(c).size();
        return obj("categoryColor", "", "categoryId", 0, "categoryName", "", "colorDetail", obj(), "createTime", "",
                "dailyThreadCount", "0", "fid", c.id, "fire", String.valueOf(threads * 10 + c.followers.size()),
                "followStatus", viewer != null && c.followers.contains(viewer.id) ? "follow" : "unfollow",
                "threadCount", String.valueOf(threads), "topicDescription", c.intro, "topicDetailPicture", store.typeIconUrl(c),
                "topicFollowCount", String.valueOf(c.followers.size()), "topicIcon", store.typeIconUrl(c), "topicId", c.id,
                "topicName", c.name, "watermark", false);
    }

    /** A board in the shape of the board lists (FollowingTopicListBean.DataX and its kin). */
    public static Map<String, Object> boardBean(Store store, Store.Board b, Store.User viewer) {
        Store.Category c = store.category(b.categoryId);
        int threads = 0, today = 0;
        for (Store.ForumThread t : store.publishedThreads()) {
            if (t.boardId != b.id) continue;
            threads++;
            if (t.createTime.startsWith(Store.today())) today++;
        }
        return obj("categoryColor", c == null ? "" : c.color, "categoryId", b.categoryId, "categoryName", c == null ? "" : c.name,
                "colorDetail", obj(), "createTime", b.createTime, "dailyThreadCount", String.valueOf(today), "fid", b.id,
                "fire", String.valueOf(threads * 10 + store.boardFollowers(b)),
                "followStatus", viewer != null && viewer.followingBoards.contains(b.id) ? "follow" : "unfollow",
                "threadCount", String.valueOf(threads), "topicDescription", b.description,
                "topicDetailPicture", store.boardPictureUrl(b), "topicFollowCount", String.valueOf(store.boardFollowers(b)),
                "topicIcon", store.boardIconUrl(b), "topicId", b.id, "topicName", b.name, "watermark", false);
    }
}
