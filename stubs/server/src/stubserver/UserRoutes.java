// The server replacement written for this forum app (stubs/server): me and other users — a
// user's page, check-in, permissions, a user's threads, replies, contributions and album, profile
// read and write, avatar, fans and collections.
package stubserver;

import static stubserver.ForumServer.fail;
import static stubserver.ForumServer.list;
import static stubserver.ForumServer.obj;
import static stubserver.ForumServer.ok;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class UserRoutes implements ForumServer.Area {

    public static final int NO_PERMISSION = 1005;

    @Override
    public void register(ForumServer s) {
        Store store = s.store();

        // HomePageInfoBean of {userId} as the asking user (or nobody) sees it
        s.get("v1/user/{userId}/homePageInfo", req -> {
            Store.User u = store.user(req.param("userId"));
            if (u == null) return fail(MessageRoutes.NO_SUCH_USER, "用户不存在");
            return ok(HomeRoutes.homePageInfo(store, u, req.user()));
        });

        // code 0 when the signed-in user may manage (an admin)
        s.get("v1/admin/user/system/user/permissions", req ->
                req.me().admin ? ok(null) : fail(NO_PERMISSION, "没有管理权限"));

        // SignInBean: checks in for today (once a day) and answers the streak
        s.post("v1/attendance/userSignIn", req -> {
            Store.User me = req.me();
            boolean first = !me.signIns.contains(Store.today());
            if (first) {
                me.signIns.add(Store.today());
                me.weTicket += SIGN_IN_TICKETS;
            }
            int rank = 0;
            for (Store.User u : store.users) if (u.signIns.contains(Store.today())) rank++;
            return ok(obj("cycleDays", HomeRoutes.signInStreak(me), "extraWeTicket", 0,
                    "getWeTicket", first ? SIGN_IN_TICKETS : 0, "rank", rank, "signInDays", me.signIns.size()),
                    first ? "签到成功" : "今日已签到");
        });

        // ThreadListBean: {userId}'s published threads, newest first
        s.get("v1/user/{userId}/threadList", req -> {
            Store.User u = store.user(req.param("userId"));
            if (u == null) return fail(MessageRoutes.NO_SUCH_USER, "用户不存在");
            return rows(req, threadsOf(store, u, null), t -> threadItem(store, t, req.user()));
        });

        // ContributeArticlesBean: my articles (threads of type "content")
        s.get("v1/user/contribute/articles", req ->
                rows(req, threadsOf(store, req.me(), "content"), t -> threadItem(store, t, req.user())));

        // PostsBean: {userId}'s replies, newest first
        s.get("v1/user/{userId}/replyList", req -> {
            Store.User u = store.user(req.param("userId"));
            if (u == null) return fail(MessageRoutes.NO_SUCH_USER, "用户不存在");
            return rows(req, repliesOf(store, u, null), p -> replyItem(store, p, req.user()));
        });

        // PostsBean: my replies on articles
        s.get("v1/user/contribute/posts", req ->
                rows(req, repliesOf(store, req.me(), "content"), p -> replyItem(store, p, req.user())));

        // AlbumListBean: the pictures of {userId}'s threads, one group per thread, newest first
        s.get("v1/user/{userId}/albumList", req -> {
            Store.User u = store.user(req.param("userId"));
            if (u == null) return fail(MessageRoutes.NO_SUCH_USER, "用户不存在");
            List<Store.ForumThread> all = new ArrayList<>();
            int total = 0;
            for (Store.ForumThread t : threadsOf(store, u, null)) {
                if (t.images.isEmpty()) continue;
                all.add(t);
                total += t.images.size();
            }
            Store.Page<Store.ForumThread> page = req.page(all);
            List<Object> groups = list();
            for (Store.ForumThread t : page.items) {
                List<Object> images = list();
                for (int i = 0; i < t.images.size(); i++) {
                    String url = store.url(t.images.get(i));
                    images.add(obj("bigImage", url, "commentsCount", String.valueOf(store.liveReplies(t).size()),
                            "content", t.subject, "isLiked", req.user() != null && t.supporters.contains(req.user().id),
                            "likeCount", t.supporters.size(), "objId", t.id, "picId", t.id * 100 + i, "seq", i,
                            "smallImage", url, "type", t.type));
                }
                groups.add(obj("images", images, "time", t.createTime.length() >= 10 ? t.createTime.substring(0, 10) : t.createTime));
            }
            return ok(obj("dataList", groups, "pageInfo", page.pageInfo(), "total", total));
        });

        // UserBean: profile fields of {userId}
        s.get("v1/user/{userId}/info", req -> {
            Store.User u = store.user(req.param("userId"));
            if (u == null) return fail(MessageRoutes.NO_SUCH_USER, "用户不存在");
            return ok(obj("birthDay", u.birthDay, "birthMonth", u.birthMonth, "birthYear", u.birthYear,
                    "canChangeUserName", !u.nameChanged, "credits", u.credits, "sex", Integer.parseInt(u.gender),
                    "userBaseInfo", store.userBaseInfo(u)));
        });

        // only the fields sent change: userName (once, unique), signature, sex (0/1/2), birth date
        s.post("v1/user/info", req -> {
            Store.User me = req.me();
            String name = req.param("userName");
            String sex = req.param("sex");
            if (name != null && !name.trim().equals(me.userName)) {
                if (name.trim().isEmpty()) return fail(AuthRoutes.BAD_INPUT, "用户名不能为空");
                if (me.nameChanged) return fail(AuthRoutes.BAD_INPUT, "用户名只能修改一次");
                if (store.userByAccount(name) != null) return fail(AuthRoutes.TAKEN_BY_OTHER, "该用户名已被使用");
            }
            if (sex != null && !sex.matches("[012]")) return fail(AuthRoutes.BAD_INPUT, "性别不正确");
            if (name != null && !name.trim().equals(me.userName)) {
                me.userName = name.trim();
                me.nameChanged = true;
            }
            if (req.param("signature") != null) me.signature = req.param("signature");
            if (sex != null) me.gender = sex;
            me.birthYear = req.intParam("birthYear", me.birthYear);
            me.birthMonth = req.intParam("birthMonth", me.birthMonth);
            me.birthDay = req.intParam("birthDay", me.birthDay);
            return ok(null, "修改成功");
        });

        // multipart part "image": the new avatar
        s.post("v1/user/info/avatar", req -> {
            Store.User me = req.me();
            Request.Part part = req.file("image");
            if (part == null || part.bytes.length == 0) return fail(AuthRoutes.BAD_INPUT, "请选择图片");
            me.avatar = "uploads/" + FileRoutes.upload(store, me, part).name;
            return ok(obj("avatar", store.avatarUrl(me)), "头像上传成功");
        });

        // FollowingUserBean: who follows {userId}; followStatus as the asking user stands to each
        s.get("v1/user/{userId}/followed/userList", req -> {
            Store.User owner = store.user(req.param("userId"));
            if (owner == null) return fail(MessageRoutes.NO_SUCH_USER, "用户不存在");
            Store.User viewer = req.user() != null ? req.user() : owner;
            return rows(req, store.fansOf(owner), u -> obj("followStatus", store.followStatus(viewer, u),
                    "userBaseInfo", store.userBaseInfo(u)));
        });

        // CollectionBean: {userId}'s collections of one type (thread, article, special), last collected first
        s.get("v1/user/{userId}/collection/list", req -> {
            Store.User owner = store.user(req.param("userId"));
            if (owner == null) return fail(MessageRoutes.NO_SUCH_USER, "用户不存在");
            List<Object> all = collectionsOf(store, owner, req.param("type", "thread"));
            Collections.reverse(all);
            return rows(req, all, o -> collectionItem(store, o));
        });
    }

    /** {@code u}'s collections of one type (thread, article, special), in the order collected; an article is a "thread:" key of type content. */
    static List<Object> collectionsOf(Store store, Store.User u, String type) {
        List<Object> all = new ArrayList<>();
        for (String key : u.collections) {
            String[] kv = key.split(":");
            if (kv[0].equals("special")) {
                Store.Special sp = store.special(Integer.parseInt(kv[1]));
                if (sp != null && type.equals("special")) all.add(sp);
                continue;
            }
            Store.ForumThread t = store.thread(Integer.parseInt(kv[1]));
            if (t == null || t.deleted || t.draft) continue;
            if (type.equals("content".equals(t.type) ? "article" : "thread")) all.add(t);
        }
        return all;
    }

    static final int SIGN_IN_TICKETS = 5;

    /** {"dataList": one page of {@code all} as rows, "pageInfo"} by the request's page fields. */
    static <T> Map<String, Object> rows(Request req, List<T> all, Function<T, Object> row) {
        Store.Page<T> page = req.page(all);
        List<Object> out = list();
        for (T item : page.items) out.add(row.apply(item));
        return ok(obj("dataList", out, "pageInfo", page.pageInfo()));
    }

    /** {@code u}'s published threads, newest first; only those of {@code type} when it is not null. */
    static List<Store.ForumThread> threadsOf(Store store, Store.User u, String type) {
        List<Store.ForumThread> out = new ArrayList<>();
        for (Store.ForumThread t : store.publishedThreads()) {
            if (t.authorId == u.id && (type == null || type.equals(t.type))) out.add(t);
        }
        return out;
    }

    /** {@code u}'s live replies on published threads (of {@code type} when not null), newest first. */
    static List<Store.Reply> repliesOf(Store store, Store.User u, String type) {
        List<Store.Reply> out = new ArrayList<>();
        for (Store.ForumThread t : store.publishedThreads()) {
            if (type != null && !type.equals(t.type)) continue;
            for (Store.Reply p : store.liveReplies(t)) if (p.authorId == u.id) out.add(p);
        }
        out.sort((a, b) -> Long.compare(Store.epoch(b.time), Store.epoch(a.time)));
        return out;
    }

    /** The board of a thread as relatedTopics lists it. */
    static List<Object> topics(Store store, Store.ForumThread t) {
        Store.Board b = store.board(t.boardId);
        return b == null ? list() : list(obj("topicIcon", store.boardIconUrl(b), "topicId", b.id, "topicName", b.name));
    }

    /** ThreadListBean.DataX / ContributeArticlesBean.DataX: a thread in a user's lists. */
    public static Map<String, Object> threadItem(Store store, Store.ForumThread t, Store.User viewer) {
        Store.ContentType type = store.contentType(t.contentTypeId);
        List<Store.Reply> replies = store.liveReplies(t);
        String text = t.message.replaceAll("<[^>]*>", "");
        List<Object> tags = list();
        if (t.top) tags.add("top");
        if (t.hot) tags.add("hot");
        if (t.digest) tags.add("essence");
        boolean mine = viewer != null && viewer.id == t.authorId;
        return obj("articleStatus", "published", "bigImages", store.urls(t.images), "canDelete", mine, "canEdit", mine,
                "collectCount", String.valueOf(store.collectors("thread:" + t.id)), "commentsCount", String.valueOf(replies.size()),
                "content", text, "createTime", t.createTime,
                "fengType", obj("id", type == null ? 0 : type.id, "name", type == null ? "" : type.name), "introduction", text,
                "lastPoster", replies.isEmpty() ? "" : store.user(replies.get(replies.size() - 1).authorId).userName,
                "lastUpdateTime", Store.ago(t.updateTime), "opposeCount", String.valueOf(t.opposers.size()), "otherTag", "",
                "praisedCount", String.valueOf(t.supporters.size()), "relatedTopics", topics(store, t),
                "smallImages", store.urls(t.images), "status", "1", "tag", tags, "threadType", t.threadType, "tid", t.id,
                "title", t.subject, "transactionInfo", obj("machine", "", "price", 0, "saleStatus", ""), "type", t.type,
                "userBaseInfo", store.userBaseInfo(store.user(t.authorId)), "viewsCount", String.valueOf(t.views));
    }

    /** PostsBean.DataX: a reply in a user's lists, with the reply it answers as its quote. */
    public static Map<String, Object> replyItem(Store store, Store.Reply p, Store.User viewer) {
        Store.ForumThread t = store.thread(p.threadId);
        Store.Reply quoted = p.repliedPid == 0 ? null : store.reply(p.repliedPid);
        return obj("canDelete", viewer != null && viewer.id == p.authorId, "floor", p.floor, "postId", String.valueOf(p.id),
                "praisedCount", p.supporters.size(), "quote", quoted == null ? "" : store.user(quoted.authorId).userName,
                "quoteContext", quoted == null ? "" : quoted.message, "replyFloorId", quoted == null ? 0 : quoted.floor,
                "replyId", p.repliedPid, "replyMessage", p.message, "replyTime", Store.ago(p.time),
                "rootPid", String.valueOf(p.rootPid), "status", "1", "threadId", t.id, "title", t.subject, "type", t.type,
                "userBaseInfo", store.userBaseInfo(store.user(p.authorId)));
    }

    /** CollectionBean.DataX of a collected thread (its list shape and the author) or special. */
    static Map<String, Object> collectionItem(Store store, Object o) {
        if (o instanceof Store.Special) {
            Store.Special sp = (Store.Special) o;
            String picture = store.url("img/pic/special-" + sp.id + ".png");
            return obj("author", "", "authorAvatar", "", "authorId", 0, "bigImages", list(picture),
                    "collectCount", String.valueOf(store.collectors("special:" + sp.id)), "commentsCount", "0",
                    "content", sp.introduction, "createTime", sp.publishTime, "fengTypeId", 0, "fengTypeName", "",
                    "intro", sp.introduction, "lastActiveTime", sp.publishTime, "lastUpdateTime", sp.publishTime,
                    "opposeCount", "0", "otherTag", "", "photo", picture, "praisedCount", String.valueOf(sp.supporters.size()),
                    "relatedTopics", list(), "smallImages", list(picture), "status", "1", "tag", "", "tid", sp.id,
                    "title", sp.title, "transactionInfo", obj("machine", "", "price", 0, "saleStatus", ""), "type", sp.type,
                    "viewsCount", String.valueOf(sp.readCount));
        }
        Store.ForumThread t = (Store.ForumThread) o;
        Store.User a = store.user(t.authorId);
        Map<String, Object> m = threadItem(store, t, null);
        m.putAll(obj("author", a.userName, "authorAvatar", store.avatarUrl(a), "authorId", a.id,
                "fengTypeId", t.contentTypeId, "fengTypeName", ((Map<?, ?>) m.get("fengType")).get("name"),
                "intro", m.get("introduction"), "lastActiveTime", m.get("lastUpdateTime"),
                "photo", t.images.isEmpty() ? "" : store.url(t.images.get(0))));
        return m;
    }
}
