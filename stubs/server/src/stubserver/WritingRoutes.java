// The server replacement written for this forum app (stubs/server): replies, and new threads, edits and
// drafts — the boards by category, the topics and labels a thread can take, drafts and their publishing.
package stubserver;

import static stubserver.ForumServer.fail;
import static stubserver.ForumServer.list;
import static stubserver.ForumServer.obj;
import static stubserver.ForumServer.ok;
import static stubserver.ForumServer.okTop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WritingRoutes implements ForumServer.Area {

    /** A picture in a thread's HTML (every img but the smileys): its src. */
    private static final Pattern PICTURE = Pattern.compile("<img(?![^>]*alt=\"smile\")[^>]*\\ssrc=\"([^\"]*)\"");

    @Override
    public void register(ForumServer s) {
        Store store = s.store();

        // a reply to the thread, or to its reply postId; the text comes as commentContent (ReplyActivity) or
        // message. The author replied to hears of it ("reply"), and so does every user named with @ ("at").
        s.post("v1/thread/{threadId}/reply", req -> {
            Store.User me = req.me();
            Store.ForumThread t = ThreadRoutes.live(store, req.intParam("threadId", 0));
            if (t == null) return fail(1, ThreadRoutes.GONE);
            Store.Reply to = ThreadRoutes.reply(store, t, req.param("postId"));
            String html = req.param("commentContent", req.param("message", ""));
            String text = ThreadRoutes.text(html).replace("\u200B", "").trim();
            if (text.isEmpty()) return fail(AuthRoutes.BAD_INPUT, "请输入回复内容");
            Store.Reply p = new Store.Reply();
            p.id = store.nextId();
            p.threadId = t.id;
            p.authorId = me.id;
            p.message = html;
            p.time = Store.now();
            p.floor = 1;
            for (Store.Reply r : t.replies) p.floor = Math.max(p.floor, r.floor);
            p.floor++;
            p.repliedPid = to == null ? 0 : to.id;
            p.rootPid = to == null ? 0 : to.rootPid == 0 ? to.id : to.rootPid;
            t.replies.add(p);
            store.notice(to == null ? t.authorId : to.authorId, "reply", me, t.id, p.id, text);
            for (Store.User u : store.users) if (text.contains("@" + u.userName)) store.notice(u.id, "at", me, t.id, p.id, text);
            return ok(obj("postId", String.valueOf(p.id)), "回复成功");
        });

        // CategoryTopicBean: every board under its category
        s.get("v1/topic/category_topic_map", req -> {
            List<Object> rows = list();
            for (Store.Category c : store.categories) {
                List<Object> boards = list();
                for (Store.Board b : store.boardsOf(c)) boards.add(obj("name", b.name, "topicId", b.id));
                rows.add(obj("categoryId", c.id, "categoryName", c.name, "dataList", boards));
            }
            return ok(obj("dataList", rows));
        });

        // FengTypeHotBean: the topics (content types) a thread can belong to
        s.get("v1/fengtype/hot", req -> {
            Store.Page<Store.ContentType> page = req.page(store.contentTypes);
            List<Object> rows = list();
            for (Store.ContentType c : page.items) {
                int replies = 0, views = 0;
                for (Store.ForumThread t : store.publishedThreads()) {
                    if (t.contentTypeId != c.id) continue;
                    replies += store.liveReplies(t).size();
                    views += t.views;
                }
                rows.add(obj("commentCount", String.valueOf(replies), "followCount", String.valueOf(c.followers.size()),
                        "icon", store.typeIconUrl(c), "id", c.id, "name", c.name, "viewCount", String.valueOf(views)));
            }
            return ok(obj("dataList", rows, "pageInfo", page.pageInfo()));
        });

        // CreateTopicBean: the labels every new thread may take, at the top level
        s.get("v1/thread/create/labels", req -> {
            List<Object> rows = list();
            for (Store.Label l : store.labelsOf(0)) rows.add(obj("labelId", l.id, "labelName", l.name, "labelType", l.type));
            return okTop("dataList", rows);
        });

        // CreateThreadDraftBean: a new draft of mine
        s.post("v1/thread/draft/create", req -> {
            Store.ForumThread t = new Store.ForumThread();
            t.authorId = req.me().id;
            t.draft = true;
            Object bad = write(store, t, req);
            if (bad != null) return bad;
            t.id = store.nextId();
            t.createTime = t.updateTime;
            store.threads.add(t);
            return ok(obj("postId", String.valueOf(t.id), "threadId", String.valueOf(t.id)));
        });

        s.put("v1/thread/draft/{threadId}", req -> {
            Store.ForumThread t = mine(store, req, true);
            if (t == null) return fail(1, "草稿不存在");
            Object bad = write(store, t, req);
            return bad != null ? bad : ok(null, "保存成功");
        });

        // ThreadDraftBean: one draft of mine, in the shape of the thread page
        s.get("v1/thread/draft/{threadId}", req -> {
            Store.ForumThread t = mine(store, req, true);
            return t == null ? fail(1, "草稿不存在") : ok(draft(store, t, req.me()));
        });

        s.delete("v1/thread/draft/{threadId}", req -> {
            Store.ForumThread t = mine(store, req, true);
            if (t == null) return fail(1, "草稿不存在");
            store.threads.remove(t);
            return ok(null, "删除成功");
        });

        // DraftsListBean: my thread drafts, newest first, their text without markup. A kind flag
        // (article=yes, contribute=yes, …) asks for drafts of another kind, of which this forum has none.
        s.get("v1/thread/drafts/list", req -> {
            Store.User me = req.me();
            List<Store.ForumThread> drafts = new ArrayList<>();
            boolean threads = true;
            for (List<String> v : req.query.values()) threads &= !v.contains("yes");
            for (Store.ForumThread t : store.threads) if (threads && t.draft && t.authorId == me.id) drafts.add(t);
            drafts.sort((a, b) -> Long.compare(Store.epoch(b.updateTime), Store.epoch(a.updateTime)));
            Store.Page<Store.ForumThread> page = req.page(drafts);
            List<Object> rows = list();
            for (Store.ForumThread t : page.items) {
                Map<String, Object> row = draft(store, t, me);
                @SuppressWarnings("unchecked")
                Map<String, Object> thread = (Map<String, Object>) row.get("thread");
                thread.put("message", ThreadRoutes.text(store.expand(t.message)));
                rows.add(row);
            }
            return ok(obj("dataList", rows, "pageInfo", page.pageInfo()));
        });

        // a draft of mine becomes a thread on its board; a thread of mine (EditActivity) takes the change
        s.post("v1/thread/draft/{threadId}/publish", req -> {
            Store.ForumThread t = mine(store, req, false);
            if (t == null) return fail(1, "帖子不存在");
            Object bad = write(store, t, req);
            if (bad != null) return bad;
            if (t.draft) t.createTime = t.updateTime;
            t.draft = false;
            return ok(null, "发布成功");
        });

        // ThreadEditBean: a thread of mine as the editor loads it
        s.get("v1/thread/edit/{threadId}", req -> {
            Store.ForumThread t = mine(store, req, false);
            return t == null || t.draft ? fail(1, "帖子不存在") : ok(ThreadRoutes.threadData(store, t, req.me()));
        });
    }

    /** A draft in the shape of the thread page (ThreadDraftBean, DraftsListBean.DataX), without related threads. */
    private static Map<String, Object> draft(Store store, Store.ForumThread t, Store.User me) {
        Map<String, Object> data = ThreadRoutes.threadData(store, t, me);
        data.remove("newsList");
        return data;
    }

    /** My thread {threadId}, not deleted (a draft only when {@code draft}), or null. */
    private static Store.ForumThread mine(Store store, Request req, boolean draft) {
        Store.User me = req.me();
        Store.ForumThread t = store.thread(req.intParam("threadId", 0));
        return t == null || t.deleted || t.authorId != me.id || draft && !t.draft ? null : t;
    }

    /**
     * Takes the fields of ApiModel.createThreadDraft (threadDraft and threadDraftPublish send the same):
     * subject, content (HTML; its pictures become the thread's images), topicId, typeIds, fengTypeId, and a
     * vote (title, polloptions, maxChoices, expiration). A field that is not sent keeps its value; without
     * polloptions the thread has no vote.
     * Answers the failure when a field is wrong, null when all is taken.
     */
    private static Object write(Store store, Store.ForumThread t, Request req) {
        String subject = req.param("subject", "").trim();
        if (subject.isEmpty()) return fail(AuthRoutes.BAD_INPUT, "请输入标题");
        Store.Board b = store.board(req.intParam("topicId", t.boardId));
        if (b == null) return fail(AuthRoutes.BAD_INPUT, "请选择版块");
        boolean typeSent = req.param("fengTypeId") != null;
        Store.ContentType type = store.contentType(typeSent ? req.intParam("fengTypeId", 0) : t.contentTypeId);
        if (type == null && typeSent) return fail(AuthRoutes.BAD_INPUT, "话题不存在");
        t.subject = subject;
        t.boardId = b.id;
        t.contentTypeId = type == null ? 0 : type.id;
        t.message = req.param("content", t.message);
        t.images.clear();
        for (Matcher m = PICTURE.matcher(t.message); m.find(); ) t.images.add(m.group(1));
        if (req.param("typeIds") != null) t.labelIds.clear();
        for (String id : req.param("typeIds", "").split(",")) {
            Integer n = Store.intOrNull(id);
            if (n != null && store.label(n) != null) t.labelIds.add(n);
        }
        t.threadType = req.param("threadType", t.threadType);
        t.poll = poll(store, t.poll, req);
        t.updateTime = Store.now();
        return null;
    }

    /**
     * The vote sent, or null without options. polloptions comes as Retrofit writes a list field:
     * "[a, b]". An option that stays keeps its votes.
     */
    private static Store.Poll poll(Store store, Store.Poll old, Request req) {
        String raw = req.param("polloptions", "");
        if (raw.length() < 3) return null;
        Store.Poll p = new Store.Poll();
        p.title = req.param("title", "");
        p.maxChoices = Math.max(1, req.intParam("maxChoices", 1));
        p.expiration = req.param("expiration", "");
        for (String text : raw.substring(1, raw.length() - 1).split(", ")) {
            Store.PollOption o = new Store.PollOption();
            o.text = text.trim();
            if (old != null) for (Store.PollOption was : old.options) if (was.text.equals(o.text)) o = was;
            if (o.id == 0) o.id = store.nextId();
            p.options.add(o);
        }
        return p;
    }
}
