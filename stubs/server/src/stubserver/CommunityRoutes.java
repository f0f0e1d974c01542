// The server replacement written for this forum app (stubs/server): the Community tab and boards —
// the excellent boards with their threads, the recently active boards, the board directory by category,
// a board's detail and its thread lists (newest / all / hot / essence / label, pinned rows first).
package stubserver;

import static stubserver.ForumServer.fail;
import static stubserver.ForumServer.list;
import static stubserver.ForumServer.obj;
import static stubserver.ForumServer.ok;
import static stubserver.ForumServer.okTop;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommunityRoutes implements ForumServer.Area {

    @Override
    public void register(ForumServer s) {
        Store store = s.store();

        // TopicExcellentBean (dataList at the top level): each excellent board with its three newest threads
        s.get("v1/flow/topic/excellent", req -> {
            List<Object> out = list();
            for (Store.Board b : store.boards) {
                if (!b.excellent) continue;
                List<Store.ForumThread> all = threadsOf(store, b);
                List<Object> rows = list();
                for (Store.ForumThread t : all) if (!t.top && rows.size() < 3) rows.add(excellentThread(store, t));
                out.add(obj("dataList", rows, "followerCount", String.valueOf(store.boardFollowers(b)),
                        "isFollow", follows(req.user(), b), "threadCount", String.valueOf(all.size()),
                        "topicIcon", store.boardIconUrl(b), "topicId", b.id, "topicName", b.name));
            }
            return okTop("dataList", out);
        });

        // ActiveLastBean: boards by their latest thread or reply, of the signed-in user (of anyone when signed out)
        s.get("v1/topic/user/active/last", req -> {
            Store.User me = req.user();
            Map<Store.Board, Long> last = new LinkedHashMap<>();
            for (Store.ForumThread t : store.publishedThreads()) {
                Store.Board b = store.board(t.boardId);
                if (me == null || t.authorId == me.id) last.merge(b, Store.epoch(t.createTime), Math::max);
                for (Store.Reply p : store.liveReplies(t)) if (me == null || p.authorId == me.id) last.merge(b, Store.epoch(p.time), Math::max);
            }
            List<Store.Board> boards = new ArrayList<>(last.keySet());
            boards.sort(Comparator.comparing(b -> -last.get(b)));
            List<Object> rows = list();
            for (Store.Board b : boards) rows.add(obj("isFollow", follows(me, b), "topicIcon", store.boardIconUrl(b), "topicId", b.id, "topicName", b.name));
            return ok(obj("dataList", rows));
        });

        // TopicCategoryBean: every category with its boards
        s.get("v1/topic/category", req -> {
            List<Object> out = list();
            for (Store.Category c : store.categories) {
                List<Object> boards = list();
                for (Store.Board b : store.boardsOf(c)) boards.add(topic(store, b, req.user()));
                out.add(obj("categoryId", c.id, "categoryName", c.name, "dataList", boards, "isRecommend", c.recommend ? 1 : 0));
            }
            return ok(obj("dataList", out));
        });

        // TopicDetailBean: the board and its moderators
        s.get("v1/topic/{topicId}/detail", req -> {
            Store.Board b = store.board(req.intParam("topicId", 0));
            if (b == null) return fail(1, "版块不存在");
            List<Object> mods = list();
            for (int id : b.moderators) {
                Store.User u = store.user(id);
                mods.add(obj("uid", u.id, "userAvatar", store.avatarUrl(u), "userName", u.userName));
            }
            return ok(obj("moderInfos", mods, "relatedTopic", list(), "topic", topic(store, b, req.user()),
                    "topicManager", list(), "topicUgcUser", list()));
        });

        // TopicThreadBean: type newest / all / hot / essence / label (labelId); order "postTime" sorts by
        // creation, otherwise by the latest reply; pinned threads come first
        s.get("v1/topic/{topicId}/thread", req -> {
            Store.Board b = store.board(req.intParam("topicId", 0));
            if (b == null) return fail(1, "版块不存在");
            String type = req.param("type", "newest");
            int label = req.intParam("labelId", 0);
            boolean byPost = "postTime".equals(req.param("order"));
            List<Store.ForumThread> all = new ArrayList<>();
            for (Store.ForumThread t : threadsOf(store, b)) {
                if ("hot".equals(type) && !t.hot || "essence".equals(type) && !t.digest
                        || "label".equals(type) && !t.labelIds.contains(label)) continue;
                all.add(t);
            }
            all.sort(Comparator.comparing((Store.ForumThread t) -> !t.top)
                    .thenComparing(t -> -Store.epoch(byPost ? t.createTime : lastTime(store, t))));
            Store.Page<Store.ForumThread> page = req.page(all);
            List<Object> rows = list();
            for (Store.ForumThread t : page.items) rows.add(threadRow(store, t));
            return ok(obj("dataList", rows, "pageInfo", page.pageInfo()));
        });
    }

    static boolean follows(Store.User u, Store.Board b) {
        return u != null && u.followingBoards.contains(b.id);
    }

    /** Published threads of a board, newest first. */
    static List<Store.ForumThread> threadsOf(Store store, Store.Board b) {
        List<Store.ForumThread> out = new ArrayList<>();
        for (Store.ForumThread t : store.publishedThreads()) if (t.boardId == b.id) out.add(t);
        return out;
    }

    /** Time of the thread's latest reply, or of the thread itself. */
    static String lastTime(Store store, Store.ForumThread t) {
        String last = t.createTime;
        for (Store.Reply p : store.liveReplies(t)) if (Store.epoch(p.time) > Store.epoch(last)) last = p.time;
        return last;
    }

    /** A board in the shape of TopicCategoryBean.DataXX and TopicDetailBean.Topic. */
    public static Map<String, Object> topic(Store store, Store.Board b, Store.User viewer) {
        Map<String, Object> m = SharedRoutes.boardBean(store, b, viewer);
        int posts = 0;
        boolean hot = false;
        for (Store.ForumThread t : threadsOf(store, b)) {
            posts += 1 + store.liveReplies(t).size();
            hot |= t.hot;
        }
        m.put("fire", hot ? "yes" : "no");
        m.put("postCount", String.valueOf(posts));
        m.put("topicRule", b.rule);
        m.put("topicRuleSubject", b.ruleSubject);
        m.put("topicRuleTid", String.valueOf(b.ruleThreadId));
        return m;
    }

    /** TopicExcellentBean.DataX: a thread under its board on the Community tab. */
    static Map<String, Object> excellentThread(Store store, Store.ForumThread t) {
        Map<String, Object> c = SharedRoutes.contentBean(store, t);
        Store.User u = store.user(t.authorId);
        int replies = store.liveReplies(t).size();
        List<String> tags = new ArrayList<>();
        for (int id : t.labelIds) if (store.label(id) != null) tags.add(store.label(id).name);
        return obj("author", u.userName, "authorId", u.id, "content", c.get("content"), "cover", store.urls(t.images),
                "dateline", Store.epoch(t.createTime), "digest", t.digest ? 1 : 0, "displayOrder", t.top ? 1 : 0,
                "favTimes", Integer.parseInt((String) c.get("collectCount")), "fengTalkId", 0, "fengTalkName", "", "fid", t.boardId,
                "formatDateline", Store.ago(t.createTime), "formattedReply", String.valueOf(replies),
                "formattedView", String.valueOf(t.views), "lastPost", Store.epoch(lastTime(store, t)), "lastPoster", c.get("lastPoster"),
                "link", "", "relatedTopics", c.get("relatedTopics"), "replies", replies,
                "score", t.supporters.size() - t.opposers.size(), "special", 0, "status", 0, "subject", t.subject,
                "tags", tags, "tail", "", "threadScore", t.supporters.size() - t.opposers.size(), "tid", t.id,
                "userAvatar", store.avatarUrl(u), "views", t.views);
    }

    /** TopicThreadBean.DataX: a row of a board's thread list; tag holds "top", "hot" and "essence". */
    static Map<String, Object> threadRow(Store store, Store.ForumThread t) {
        Map<String, Object> m = SharedRoutes.contentBean(store, t);
        List<Object> tag = list();
        if (t.top) tag.add("top");
        if (t.hot) tag.add("hot");
        if (t.digest) tag.add("essence");
        List<Object> labels = list();
        for (int id : t.labelIds) {
            Store.Label l = store.label(id);
            if (l != null) labels.add(obj("labelId", l.id, "labelName", l.name, "labelType", l.type));
        }
        String last = lastTime(store, t);
        m.put("tag", tag);
        m.put("threadLabels", labels);
        m.put("dateline", String.valueOf(Store.epoch(t.createTime)));
        m.put("lastPost", String.valueOf(Store.epoch(last)));
        m.put("lastUpdateTime", Store.ago(last));
        m.put("imageInfo", obj("height", 0, "photoCount", t.images.size(), "photoRgb", "", "width", 0));
        return m;
    }
}
