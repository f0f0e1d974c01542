// The server replacement written for this forum app (stubs/server): the thread page —
// a thread (ThreadBean), its floors and sub-replies, the author's posts, hot posts, who supported it,
// support and oppose of a thread or a reply, and reports.
package stubserver;

import static stubserver.ForumServer.fail;
import static stubserver.ForumServer.list;
import static stubserver.ForumServer.obj;
import static stubserver.ForumServer.ok;
import static stubserver.ForumServer.okTop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThreadRoutes implements ForumServer.Area {

    /** DetailActivity closes itself on this message. */
    static final String GONE = "找不到页面";
    static final String TAIL = "Android 客户端";

    @Override
    public void register(ForumServer s) {
        Store store = s.store();

        // ThreadBean: the thread, its board (topic), the viewer's flags and related threads
        s.get("v1/thread/{tid}", req -> {
            Store.ForumThread t = live(store, req.intParam("tid", 0));
            if (t == null) return fail(1, GONE);
            t.views++;
            return ok(threadData(store, t, req.user()));
        });

        // ThreadPostsBean: one page of floors (top-level replies), each with its sub-replies; rank asc / desc
        s.get("v1/thread/{threadId}/posts", req -> {
            Store.ForumThread t = live(store, req.intParam("threadId", 0));
            if (t == null) return fail(1, GONE);
            List<Store.Reply> live = store.liveReplies(t), floors = new ArrayList<>();
            for (Store.Reply p : live) if (p.rootPid == 0) floors.add(p);
            if ("desc".equals(req.param("rank"))) Collections.reverse(floors);
            Store.Page<Store.Reply> page = req.page(floors);
            List<Object> rows = list();
            for (Store.Reply p : page.items) {
                List<Object> sons = list(sonPost(store, t, p, req.user()));
                for (Store.Reply c : live) if (c.rootPid == p.id) sons.add(sonPost(store, t, c, req.user()));
                rows.add(obj("floor", floor(t, p), "replyCount", sons.size() - 1, "sonPosts", sons));
            }
            int replies = live.size(), collects = store.collectors("thread:" + t.id);
            return ok(obj("dataList", rows, "pageInfo", page.pageInfo(), "thread", obj("favTimes", collects,
                    "formattedFav", String.valueOf(collects), "formattedReply", String.valueOf(replies),
                    "formattedSupport", String.valueOf(t.supporters.size()), "replyTimes", replies,
                    "supportCount", t.supporters.size())));
        });

        // ThreadLzPostBean: the replies of the thread's author (or of authorId), one page
        s.get("v1/thread/{threadId}/floorOwnerPosts", req -> {
            Store.ForumThread t = live(store, req.intParam("threadId", 0));
            if (t == null) return fail(1, GONE);
            int author = req.intParam("authorId", t.authorId);
            List<Store.Reply> mine = new ArrayList<>();
            for (Store.Reply p : store.liveReplies(t)) if (p.authorId == author) mine.add(p);
            if ("desc".equals(req.param("rank"))) Collections.reverse(mine);
            Store.Page<Store.Reply> page = req.page(mine);
            List<Object> rows = list();
            for (Store.Reply p : page.items) rows.add(sonPost(store, t, p, req.user()));
            return ok(obj("dataList", rows, "pageInfo", page.pageInfo()));
        });

        // ThreadSupportBean: dataList at the top level, one row per supporter
        s.get("v1/thread/{id}/support", req -> {
            Store.ForumThread t = live(store, req.intParam("id", 0));
            if (t == null) return fail(1, GONE);
            List<Object> rows = list();
            for (int id : t.supporters) {
                Store.User u = store.user(id);
                rows.add(obj("createTime", "", "type", "support", "followStatus", store.followStatus(req.user(), u),
                        "score", 1, "uid", String.valueOf(u.id), "userAvatar", store.avatarUrl(u), "userName", u.userName));
            }
            return okTop("dataList", rows);
        });

        // ThreadHotPostsBean: up to three replies with the most support
        s.get("v1/thread/{threadId}/hotPosts", req -> {
            Store.ForumThread t = live(store, req.intParam("threadId", 0));
            if (t == null) return fail(1, GONE);
            List<Store.Reply> hot = new ArrayList<>();
            for (Store.Reply p : store.liveReplies(t)) if (!p.supporters.isEmpty()) hot.add(p);
            hot.sort((a, b) -> b.supporters.size() - a.supporters.size());
            List<Object> rows = list();
            for (Store.Reply p : hot.subList(0, Math.min(3, hot.size()))) rows.add(sonPost(store, t, p, req.user()));
            return ok(obj("dataList", rows));
        });

        // threadId, and postId for a reply
        s.post("v1/thread/support", req -> vote(store, req, true));
        s.post("v1/thread/oppose", req -> vote(store, req, false));

        // ReportBean
        s.get("v1/thread/report/reasons", req -> ok(obj("dataList", store.reportReasons)));

        // threadId, postId (a reply) and reportReason
        s.post("v1/thread/report", req -> {
            Store.User me = req.me();
            Store.ForumThread t = live(store, req.intParam("threadId", 0));
            if (t == null) return fail(1, GONE);
            Store.Reply p = reply(store, t, req.param("postId"));
            if (p == null && req.param("postId") != null) return fail(1, "回复不存在");
            String reason = req.param("reportReason", "").trim();
            if (reason.isEmpty()) return fail(AuthRoutes.BAD_INPUT, "请选择举报理由");
            Store.Report r = new Store.Report();
            r.userId = me.id;
            r.threadId = t.id;
            r.postId = p == null ? 0 : p.id;
            r.reason = reason;
            r.time = Store.now();
            store.reports.add(r);
            return ok(null, "举报成功");
        });
    }

    /** A published thread that is not deleted, or null. */
    static Store.ForumThread live(Store store, int id) {
        Store.ForumThread t = store.thread(id);
        return t == null || t.deleted || t.draft ? null : t;
    }

    /** The live reply {@code postId} of {@code t}, or null (also when no postId was sent). */
    static Store.Reply reply(Store store, Store.ForumThread t, String postId) {
        Integer id = Store.intOrNull(postId);
        Store.Reply p = id == null ? null : store.reply(id);
        return p == null || p.deleted || p.threadId != t.id ? null : p;
    }

    /** Support or oppose a thread or one of its replies, once per user; a support tells the author (a "support" notice). */
    static Object vote(Store store, Request req, boolean support) {
        Store.User me = req.me();
        Store.ForumThread t = live(store, req.intParam("threadId", 0));
        if (t == null) return fail(1, GONE);
        Store.Reply p = reply(store, t, req.param("postId"));
        if (p == null && req.param("postId") != null) return fail(1, "回复不存在");
        Set<Integer> set = p == null ? (support ? t.supporters : t.opposers) : (support ? p.supporters : p.opposers);
        if (!set.add(me.id)) return fail(1, support ? "已经支持过了" : "已经反对过了");
        if (support) {
            store.notice(p == null ? t.authorId : p.authorId, "support", me, t.id, p == null ? 0 : p.id,
                    p == null ? "赞了你的帖子" : "赞了你的回复");
        }
        return ok(null);
    }

    static String yn(boolean b) {
        return b ? "yes" : "no";
    }

    /** The floor of a reply: 1 for the first reply (沙发), counting every reply as Discuz does. */
    static int floor(Store.ForumThread t, Store.Reply p) {
        return (p.floor > 0 ? p.floor : t.replies.indexOf(p) + 2) - 1;
    }

    /** ThreadBean.Data of {@code t} as {@code me} (null = nobody signed in) sees it. */
    static Map<String, Object> threadData(Store store, Store.ForumThread t, Store.User me) {
        Store.User a = store.user(t.authorId);
        Store.Board b = store.board(t.boardId);
        Store.ContentType type = store.contentType(t.contentTypeId);
        int replies = store.liveReplies(t).size(), collects = store.collectors("thread:" + t.id);
        List<Object> labels = list(), tags = list(), news = list();
        for (int id : t.labelIds) {
            Store.Label l = store.label(id);
            if (l != null) labels.add(obj("labelId", l.id, "labelName", l.name));
        }
        if (t.hot) tags.add("hot");
        if (t.digest) tags.add("essence");
        // related: the newest other threads of the same board
        for (Store.ForumThread x : store.publishedThreads()) {
            if (x.boardId != t.boardId || x.id == t.id || news.size() == 3) continue;
            news.add(SharedRoutes.contentBean(store, x));
        }
        Map<String, Object> poll = null;
        if (t.poll != null) {
            int total = 0;
            boolean voted = false;
            for (Store.PollOption o : t.poll.options) {
                total += o.voters.size();
                voted |= me != null && o.voters.contains(me.id);
            }
            List<Object> options = list();
            for (Store.PollOption o : t.poll.options) {
                options.add(obj("pollOptionId", o.id, "pollOption", o.text, "votes", o.voters.size(),
                        "percent", (total == 0 ? 0 : o.voters.size() * 100 / total) + "%"));
            }
            boolean expired = !t.poll.expiration.isEmpty() && Store.epoch(t.poll.expiration) * 1000 < System.currentTimeMillis();
            poll = obj("expiration", t.poll.expiration, "formattedTotalVotes", String.valueOf(total), "isExpired", yn(expired),
                    "isVoted", yn(voted), "maxChoices", t.poll.maxChoices, "multiple", yn(t.poll.maxChoices > 1),
                    "options", options, "pollTitle", t.poll.title, "totalVotes", total);
        }
        boolean own = me != null && me.id == t.authorId;
        Map<String, Object> thread = obj("authorAvatar", store.avatarUrl(a), "authorId", String.valueOf(a.id),
                "authorLevel", a.level, "authorLevelTitle", a.levelTitle, "authorName", a.userName, "checkReason", "",
                "favTimes", collects, "fengTalkImage", list(), "fengTalkName", type == null ? "" : type.name,
                "followedStatus", me != null && me.following.contains(a.id) ? "follow" : "unfollow",
                "formattedFav", String.valueOf(collects), "formattedReply", String.valueOf(replies),
                "formattedShare", String.valueOf(t.shares), "formattedSupport", String.valueOf(t.supporters.size()),
                "formattedView", String.valueOf(t.views), "intro", "", "isCheckReport", false, "message", store.expand(t.message),
                "otherTag", list(), "otherThreadType", type == null ? list() : list(type.name), "postId", String.valueOf(t.id),
                "replyTimes", replies, "shareTimes", t.shares, "smallImages", store.urls(t.images), "sortId", 0,
                "subject", t.subject, "supportCount", t.supporters.size(), "tag", tags, "tail", TAIL, "threadCategory", list(),
                "threadId", String.valueOf(t.id), "threadLabel", labels, "threadStatus", "normal", "threadType", t.threadType,
                "threadUrl", store.url(FileRoutes.THREAD_PAGE + "?tid=" + t.id), "updateTime", Store.ago(t.updateTime),
                "viewTimes", t.views);
        return obj("appVersion", "", "attaches", list(), "canDelete", own, "canEdit", own,
                "isCollected", yn(me != null && me.collections.contains("thread:" + t.id)),
                "isOpposed", yn(me != null && t.opposers.contains(me.id)), "isOpposedFull", "no",
                "isSupported", yn(me != null && t.supporters.contains(me.id)), "isSupportedFull", "no",
                "isVoted", poll == null ? "no" : poll.get("isVoted"), "newsList", news, "poll", poll, "thread", thread,
                "topic", obj("isFollowTopic", me != null && me.followingBoards.contains(b.id), "topicIcon", store.boardIconUrl(b),
                        "topicId", String.valueOf(b.id), "topicName", b.name));
    }

    /** SonPostBean of a reply; rootPid of a top-level reply is its own id (a reply to it hangs under it). */
    static Map<String, Object> sonPost(Store store, Store.ForumThread t, Store.Reply p, Store.User me) {
        Store.User a = store.user(p.authorId);
        Store.Reply q = p.repliedPid == 0 ? null : store.reply(p.repliedPid);
        Store.User qa = q == null ? null : store.user(q.authorId);
        int children = 0;
        for (Store.Reply c : store.liveReplies(t)) if (c.rootPid == p.id) children++;
        return obj("authorAvatar", store.avatarUrl(a), "authorGroupIcon", store.groupIconUrl(a), "authorId", String.valueOf(a.id),
                "authorLevel", a.level, "authorLevelTitle", a.levelTitle, "authorName", a.userName, "formatTime", Store.ago(p.time),
                "invisible", 0, "isOpposed", yn(me != null && p.opposers.contains(me.id)), "isOpposedFull", "no",
                "isSupported", yn(me != null && p.supporters.contains(me.id)), "isSupportedFull", "no",
                "message", text(store.expand(p.message)), "messageArray", messageArray(store, p),
                "opposeCount", String.valueOf(p.opposers.size()), "postId", String.valueOf(p.id),
                "quoteContent", q == null ? "" : text(store.expand(q.message)), "quoteContentMessageArray", list(),
                "repliedPid", String.valueOf(p.repliedPid), "repliedUserAvatar", qa == null ? "" : store.avatarUrl(qa),
                "repliedUserId", qa == null ? "" : String.valueOf(qa.id), "repliedUserName", qa == null ? "" : qa.userName,
                "replyCount", children, "rootPid", String.valueOf(p.rootPid == 0 ? p.id : p.rootPid), "status", "normal",
                "supportCount", p.supporters.size() - p.opposers.size(), "tail", TAIL, "threadId", String.valueOf(t.id),
                "updateTime", p.time, "floor", String.valueOf(floor(t, p)));
    }

    private static final Pattern IMG = Pattern.compile("<img[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern SRC = Pattern.compile("src=\"([^\"]*)\"");

    /** MessageArray of a reply: its HTML cut into text, "smile" (img alt="smile") and "image" pieces, then its pictures. */
    static List<Object> messageArray(Store store, Store.Reply p) {
        List<Object> out = list();
        String html = store.expand(p.message);
        Matcher m = IMG.matcher(html);
        int last = 0;
        while (m.find()) {
            piece(out, "text", text(html.substring(last, m.start())), "");
            Matcher src = SRC.matcher(m.group());
            String url = src.find() ? src.group(1) : "";
            boolean smile = m.group().contains("alt=\"smile\"");
            // a smiley is served here, named after its place in the app's smiley address
            if (smile) url = store.url("img/smiley/" + url.replaceAll(".*/smiley/", "").replaceAll("[/.]", "-") + ".png");
            piece(out, smile ? "smile" : "image", "", url);
            last = m.end();
        }
        piece(out, "text", text(html.substring(last)), "");
        for (String img : p.images) piece(out, "image", "", store.url(img));
        return out;
    }

    private static void piece(List<Object> out, String type, String text, String url) {
        if (type.equals("text") ? text.isEmpty() : url.isEmpty()) return;
        out.add(obj("text", text, "type", type, "url", url, "userId", ""));
    }

    /** Plain text of an HTML fragment: paragraphs and breaks become new lines. */
    static String text(String html) {
        return html.replaceAll("(?i)<br\\s*/?>|</p>\\s*<p[^>]*>", "\n").replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }
}
