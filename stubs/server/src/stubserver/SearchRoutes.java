// The server replacement written for this forum app (stubs/server): search, specials, topics and settings —
// v1/search/hot, /advice, /all, /threadList, /userList, /topicList, v1/special/{specialId}/detail,
// v1/special/news/list and v1/content/introduction.
package stubserver;

import static stubserver.ForumServer.fail;
import static stubserver.ForumServer.list;
import static stubserver.ForumServer.obj;
import static stubserver.ForumServer.ok;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SearchRoutes implements ForumServer.Area {

    @Override
    public void register(ForumServer s) {
        Store store = s.store();

        // SearchHotBean: the hot words, a page of them
        s.get("v1/search/hot", req -> {
            Store.Page<Store.HotWord> page = req.page(store.hotWords);
            List<Object> rows = list();
            for (Store.HotWord w : page.items) rows.add(obj("fire", w.fire, "keyword", w.keyword));
            return ok(obj("dataList", rows, "pageInfo", page.pageInfo()));
        });

        // SearchAdviceBean: hot words, board names, user names and thread titles holding every word typed
        s.get("v1/search/advice", req -> {
            List<String> words = words(req.param("keyword"));
            Set<String> found = new LinkedHashSet<>();
            for (Store.HotWord w : store.hotWords) if (matches(words, w.keyword)) found.add(w.keyword);
            for (Store.Board b : store.boards) if (matches(words, b.name)) found.add(b.name);
            for (Store.User u : store.users) if (matches(words, u.userName)) found.add(u.userName);
            for (Store.ForumThread t : threads(store, words)) found.add(t.subject);
            List<Object> rows = list();
            for (String k : found) if (rows.size() < 10) rows.add(obj("keyword", k));
            return ok(obj("dataList", rows));
        });

        // SearchResultBean: a page of threads, with the boards and users found on the first page
        s.get("v1/search/all", req -> {
            List<String> words = words(req.param("keyword"));
            Store.Page<Store.ForumThread> page = req.page(threads(store, words));
            List<Store.Board> boards = boards(store, words);
            List<Store.User> users = users(store, words);
            List<Object> topics = list(), people = list();
            if (page.currentPage == 1) {
                for (Store.Board b : boards) topics.add(SharedRoutes.boardBean(store, b, req.user()));
                for (Store.User u : users) people.add(store.userBaseInfo(u));
            }
            return ok(obj("dataList", obj("threadList", threadRows(store, page.items, words), "topicList", topics, "userList", people),
                    "pageInfo", page.pageInfo(), "total", page.total + boards.size() + users.size()));
        });

        // SearchResultThreadBean: order null (relevance), "dateline", "hot" or "essence" (digests only);
        // timeLimit "noLimited" is the only limit the app sends
        s.get("v1/search/threadList", req -> {
            List<String> words = words(req.param("keyword"));
            List<Store.ForumThread> all = threads(store, words);
            String order = req.param("order", "");
            if ("essence".equals(order)) all.removeIf(t -> !t.digest);
            if ("hot".equals(order)) all.sort(Comparator.comparingInt((Store.ForumThread t) -> t.views).reversed());
            if (order.isEmpty()) all.sort(Comparator.comparing((Store.ForumThread t) -> !matches(words, t.subject)));
            Store.Page<Store.ForumThread> page = req.page(all);
            return ok(obj("dataList", threadRows(store, page.items, words), "pageInfo", page.pageInfo(), "total", page.total));
        });

        // SearchResultUserBean: users whose name holds every word, as the asking user stands to them
        s.get("v1/search/userList", req -> {
            Store.Page<Store.User> page = req.page(users(store, words(req.param("keyword"))));
            List<Object> rows = list();
            for (Store.User u : page.items) {
                int threads = 0, support = 0;
                for (Store.ForumThread t : store.publishedThreads()) {
                    if (t.authorId != u.id) continue;
                    threads++;
                    support += t.supporters.size();
                }
                rows.add(obj("fansCount", String.valueOf(store.fansOf(u).size()), "followStatus", store.followStatus(req.user(), u),
                        "supportCount", String.valueOf(support), "threadCount", String.valueOf(threads), "userBaseInfo", store.userBaseInfo(u)));
            }
            return ok(obj("dataList", rows, "pageInfo", page.pageInfo(), "total", page.total));
        });

        // SearchResultTopicBean: boards whose name or description holds every word
        s.get("v1/search/topicList", req -> {
            Store.Page<Store.Board> page = req.page(boards(store, words(req.param("keyword"))));
            List<Object> rows = list();
            for (Store.Board b : page.items) rows.add(SharedRoutes.boardBean(store, b, req.user()));
            return ok(obj("dataList", rows, "pageInfo", page.pageInfo(), "total", page.total));
        });

        // SpecialDetailBean: the special (its read count goes up) and its threads
        s.get("v1/special/{specialId}/detail", req -> {
            Store.Special sp = store.special(req.intParam("specialId", 0));
            if (sp == null) return fail(1, "专题不存在");
            sp.readCount++;
            List<Object> rows = list();
            for (Store.ForumThread t : specialThreads(store, sp)) {
                Store.User a = store.user(t.authorId);
                Store.Board b = store.board(t.boardId);
                String text = t.message.replaceAll("<[^>]*>", "");
                rows.add(obj("author", a.userName, "authorAvatar", store.avatarUrl(a), "authorId", a.id,
                        "commentCount", store.liveReplies(t).size(), "formatTime", Store.ago(t.createTime),
                        "introduction", text.length() > 80 ? text.substring(0, 80) : text,
                        "picture", t.images.isEmpty() ? "" : store.url(t.images.get(0)),
                        "relatedTopics", obj("topicIcon", store.boardIconUrl(b), "topicId", b.id, "topicName", b.name),
                        "supportCount", t.supporters.size(), "tid", t.id, "title", t.subject, "typ", t.type, "viewsCount", t.views));
            }
            return ok(obj("specialContent", obj("singleThread", obj(), "threadList", rows), "specialInfo", HomeRoutes.special(store, sp, req.user())));
        });

        // SpecialBean: every special (the app sends no page)
        s.get("v1/special/news/list", req -> {
            List<Object> rows = list();
            for (Store.Special sp : store.specials) rows.add(HomeRoutes.special(store, sp, req.user()));
            return ok(obj("dataList", rows, "pageInfo", Store.page(store.specials, 1, Math.max(1, store.specials.size())).pageInfo()));
        });

        // ContentIntroductionBean: the content type {id} that TopicActivity shows
        s.get("v1/content/introduction", req -> {
            Store.ContentType c = store.contentType(req.intParam("id", 0));
            if (c == null) return fail(1, "内容不存在");
            int articles = store.threadsOf(c).size();
            Store.User me = req.user();
            return ok(obj("articleCount", articles, "authorAbstract", c.authorAbstract, "description", c.intro,
                    "followCount", c.followers.size(), "followStatus", me != null && c.followers.contains(me.id) ? "follow" : "unfollow",
                    "icon", store.typeIconUrl(c), "id", c.id, "isContributor", false, "name", c.name));
        });
    }

    /** The special's threads that are published and not deleted, in its order. */
    static List<Store.ForumThread> specialThreads(Store store, Store.Special sp) {
        List<Store.ForumThread> out = new ArrayList<>();
        for (int id : sp.threadIds) {
            Store.ForumThread t = store.thread(id);
            if (t != null && !t.draft && !t.deleted) out.add(t);
        }
        return out;
    }

    /** The words of a search, lower case; none for a blank one (which then finds nothing). */
    static List<String> words(String keyword) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        return k.isEmpty() ? new ArrayList<>() : Arrays.asList(k.split("\\s+"));
    }

    static boolean matches(List<String> words, String text) {
        if (words.isEmpty()) return false;
        String t = text.toLowerCase(Locale.ROOT);
        for (String w : words) if (!t.contains(w)) return false;
        return true;
    }

    /** Published threads whose title or text holds every word, newest first. */
    static List<Store.ForumThread> threads(Store store, List<String> words) {
        List<Store.ForumThread> out = new ArrayList<>();
        for (Store.ForumThread t : store.publishedThreads()) {
            if (matches(words, t.subject + "\n" + t.message.replaceAll("<[^>]*>", ""))) out.add(t);
        }
        return out;
    }

    static List<Store.Board> boards(Store store, List<String> words) {
        List<Store.Board> out = new ArrayList<>();
        for (Store.Board b : store.boards) if (matches(words, b.name + "\n" + b.description)) out.add(b);
        return out;
    }

    static List<Store.User> users(Store store, List<String> words) {
        List<Store.User> out = new ArrayList<>();
        for (Store.User u : store.users) if (matches(words, u.userName)) out.add(u);
        return out;
    }

    /** Threads as the result rows show them: title and text with the words found in {@code <em>}. */
    static List<Object> threadRows(Store store, List<Store.ForumThread> threads, List<String> words) {
        List<Object> rows = list();
        for (Store.ForumThread t : threads) {
            Map<String, Object> row = SharedRoutes.contentBean(store, t);
            row.put("title", mark(t.subject, words));
            row.put("content", mark(String.valueOf(row.get("content")), words));
            rows.add(row);
        }
        return rows;
    }

    /** HTML of {@code text} with each run of found words in {@code <em>} (what SearchResultAdapter colours). */
    static String mark(String text, List<String> words) {
        String lower = text.toLowerCase(Locale.ROOT);
        if (lower.length() != text.length()) lower = text;
        boolean[] hit = new boolean[text.length()];
        for (String w : words) {
            for (int i = lower.indexOf(w); i >= 0; i = lower.indexOf(w, i + 1)) Arrays.fill(hit, i, i + w.length(), true);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0, j; i < text.length(); i = j) {
            for (j = i; j < text.length() && hit[j] == hit[i]; j++) ;
            String part = FileRoutes.escape(text.substring(i, j));
            sb.append(hit[i] ? "<em>" + part + "</em>" : part);
        }
        return sb.toString();
    }
}
