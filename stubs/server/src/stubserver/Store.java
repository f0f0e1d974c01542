// The server replacement written for this forum app (stubs/server): the forum's whole state, kept in
// memory, loaded from stubs/server/seed.json and changed by every write the app makes.
package stubserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The forum's data. Lists keep their items in seed order (new items are added at the end); ids are
 * handed out by {@link #nextId()}. Request handling holds the lock of this object, so a test that
 * reads the state while the app runs should do the same ({@code synchronized (server.store()) {…}}).
 * Times are kept as "yyyy-MM-dd HH:mm" strings; {@link #epoch} and {@link #ago} turn them into what
 * the beans show.
 */
public class Store {

    // ------------------------------------------------------------------ the records

    public static class User {
        public int id;
        public String userName = "";
        public String password = "";
        public String phone = "";
        public String email = "";
        /** "0" unknown, "1" male, "2" female (UserBean.sex is the same number). */
        public String gender = "0";
        public String signature = "";
        public String selfIntroduction = "";
        public int level = 1;
        public String levelTitle = "";
        public String groupId = "10";
        public String groupName = "";
        public String userTitle = "";
        public int experience;
        public int weTicket;
        public int credits;
        public int birthYear;
        public int birthMonth;
        public int birthDay;
        public String joinTime = "";
        /** Relative path of an uploaded avatar; empty means the generated one (img/avatar/{id}.png). */
        public String avatar = "";
        public boolean admin;
        public boolean ban;
        public boolean nameChanged;
        /** Users this user follows. */
        public Set<Integer> following = new LinkedHashSet<>();
        /** Boards this user follows. */
        public Set<Integer> followingBoards = new LinkedHashSet<>();
        /** Collected items as "type:id", e.g. "thread:3", "special:1". */
        public Set<String> collections = new LinkedHashSet<>();
        /** Users this user has blocked. */
        public Set<Integer> blacklist = new LinkedHashSet<>();
        /** Push switches and other settings ("recAt", "recChat", "recReply", "recSupport", … = "yes"/"no"). */
        public Map<String, String> config = new LinkedHashMap<>();
        /** Days ("yyyy-MM-dd") the user checked in. */
        public List<String> signIns = new ArrayList<>();
    }

    public static class Category {
        public int id;
        public String name = "";
        public String color = "#3F7EF3";
        public boolean recommend;
    }

    /** A board (the app calls it topic / 话题 / 版块: topicId, topicName, PlateActivity). */
    public static class Board {
        public int id;
        public int categoryId;
        public String name = "";
        public String description = "";
        public String rule = "";
        public String ruleSubject = "";
        public int ruleThreadId;
        public List<Integer> moderators = new ArrayList<>();
        public String createTime = "";
        /** Shown among the community's "excellent topics". */
        public boolean excellent;
    }

    /** A thread label of a board (TopicBean: labelId, labelName, labelType); boardId 0 = offered on every new thread. */
    public static class Label {
        public int id;
        public int boardId;
        public String name = "";
        public String type = "common";
    }

    /** A content type: the dynamic Home tabs (v1/content/types) and the "feng types" a thread belongs to. */
    public static class ContentType {
        public int id;
        public String name = "";
        public String intro = "";
        public String authorAbstract = "";
        public List<Integer> followers = new ArrayList<>();
    }

    public static class Reply {
        public int id;
        public int threadId;
        public int authorId;
        public String message = "";
        public List<String> images = new ArrayList<>();
        public String time = "";
        public int floor;
        /** The top-level reply this one hangs under (0 for a reply to the thread itself). */
        public int rootPid;
        /** The reply this one answers (0 for a reply to the thread itself). */
        public int repliedPid;
        public Set<Integer> supporters = new LinkedHashSet<>();
        public Set<Integer> opposers = new LinkedHashSet<>();
        public boolean deleted;
    }

    public static class PollOption {
        public int id;
        public String text = "";
        public Set<Integer> voters = new LinkedHashSet<>();
    }

    public static class Poll {
        public String title = "";
        public int maxChoices = 1;
        public String expiration = "";
        public List<PollOption> options = new ArrayList<>();
    }

    /** A thread; a draft is a thread with {@code draft == true} (it shows on its board once published). */
    public static class ForumThread {
        public int id;
        public int boardId;
        public int authorId;
        public String subject = "";
        /** The body as HTML (what the app's editor produces and the thread page renders); see {@link Store#expand}. */
        public String message = "";
        public List<String> images = new ArrayList<>();
        public List<Integer> labelIds = new ArrayList<>();
        public int contentTypeId;
        /** "common", "vote", … as the app sends threadType. */
        public String threadType = "common";
        /** What the lists call type: "thread" (帖子), "content" (文章). */
        public String type = "thread";
        public int views;
        public int shares;
        public boolean digest;
        public boolean top;
        public boolean hot;
        public boolean draft;
        public boolean deleted;
        public String createTime = "";
        public String updateTime = "";
        public Poll poll;
        public Set<Integer> supporters = new LinkedHashSet<>();
        public Set<Integer> opposers = new LinkedHashSet<>();
        public List<Reply> replies = new ArrayList<>();
    }

    public static class Special {
        public int id;
        public String name = "";
        public String title = "";
        public String introduction = "";
        public String style = "normal";
        public String type = "special";
        public String publishTime = "";
        public boolean ended;
        public int readCount;
        public List<Integer> threadIds = new ArrayList<>();
        public Set<Integer> supporters = new LinkedHashSet<>();
    }

    public static class Banner {
        public int id;
        public String title = "";
        public String content = "";
        public String sponsor = "";
        /** Relative path or URL of the picture. */
        public String image = "";
        /** "thread_detail", "special_topic" or "outer_link" (MyBannerAdapter). */
        public String jumpType = "";
        /** A thread or special id, or a link (see {@link Store#expand}). */
        public String jumpUrl = "";
    }

    public static class HotWord {
        public String keyword = "";
        public String fire = "";
    }

    /** A notice for one user: type "system", "reply", "at" or "support" (the app's noticeType). */
    public static class Notice {
        public int id;
        public int userId;
        public String type = "system";
        public int fromUserId;
        public int threadId;
        public int postId;
        public String message = "";
        public String time = "";
        public boolean read;
    }

    /** One private message; id is its uuid (lastUuid of v1/chat/log). */
    public static class ChatMessage {
        public String id = "";
        public int from;
        public int to;
        /** "text" or "image" (for an image the message is its URL). */
        public String contentType = "text";
        public String message = "";
        public int width;
        public int height;
        public String time = "";
        public boolean read;
        /** Users who deleted this chat from their list (PUT 1/chat/list); it no longer shows for them. */
        public Set<Integer> hiddenFor = new LinkedHashSet<>();
    }

    /** An uploaded file, served back at uploads/{name}. */
    public static class Upload {
        public String name = "";
        public int ownerId;
        public String mime = "application/octet-stream";
        public byte[] bytes = new byte[0];
        public int width;
        public int height;
        public String time = "";
    }

    public static class Report {
        public int userId;
        public int threadId;
        public int postId;
        public String reason = "";
        public String time = "";
    }

    /** The shape of seed.json. */
    static class Seed {
        String searchHint = "";
        List<HotWord> hotWords = new ArrayList<>();
        List<ContentType> contentTypes = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<Board> boards = new ArrayList<>();
        List<Label> labels = new ArrayList<>();
        List<ForumThread> threads = new ArrayList<>();
        List<Special> specials = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        List<Notice> notices = new ArrayList<>();
        List<ChatMessage> chats = new ArrayList<>();
        List<String> reportReasons = new ArrayList<>();
    }

    // ------------------------------------------------------------------ the state

    public String searchHint = "";
    public final List<HotWord> hotWords = new ArrayList<>();
    public final List<ContentType> contentTypes = new ArrayList<>();
    public final List<User> users = new ArrayList<>();
    public final List<Category> categories = new ArrayList<>();
    public final List<Board> boards = new ArrayList<>();
    public final List<Label> labels = new ArrayList<>();
    public final List<ForumThread> threads = new ArrayList<>();
    public final List<Special> specials = new ArrayList<>();
    public final List<Banner> banners = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<ChatMessage> chats = new ArrayList<>();
    public final List<String> reportReasons = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    public final Map<String, Upload> uploads = new LinkedHashMap<>();
    /** accessToken → user id; read by the WebSocket threads too. */
    public final Map<String, Integer> tokens = new ConcurrentHashMap<>();

    /** "http://127.0.0.1:port/", set by the server when it starts; relative paths are made absolute with it. */
    String base = "http://127.0.0.1/";
    private int lastId;
    private final SecureRandom random = new SecureRandom();

    private final File seedFile;

    /** Loads the seed file at {@code seedFile}. */
    public Store(File seedFile) throws IOException {
        this.seedFile = seedFile;
        load();
    }

    /** Puts the state back to the seed (every write undone, every token dropped). */
    public synchronized void reset() throws IOException {
        for (List<?> l : new List<?>[]{hotWords, contentTypes, users, categories, boards, labels, threads, specials,
                banners, notices, chats, reportReasons, reports}) {
            l.clear();
        }
        uploads.clear();
        tokens.clear();
        load();
    }

    private void load() throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(seedFile.toPath()), StandardCharsets.UTF_8)) {
            Seed seed = new Gson().fromJson(r, Seed.class);
            searchHint = seed.searchHint;
            hotWords.addAll(seed.hotWords);
            contentTypes.addAll(seed.contentTypes);
            users.addAll(seed.users);
            categories.addAll(seed.categories);
            boards.addAll(seed.boards);
            labels.addAll(seed.labels);
            threads.addAll(seed.threads);
            specials.addAll(seed.specials);
            banners.addAll(seed.banners);
            notices.addAll(seed.notices);
            chats.addAll(seed.chats);
            reportReasons.addAll(seed.reportReasons);
        }
        int max = 0;
        for (User u : users) max = Math.max(max, u.id);
        for (Category c : categories) max = Math.max(max, c.id);
        for (Board b : boards) max = Math.max(max, b.id);
        for (Label l : labels) max = Math.max(max, l.id);
        for (ContentType c : contentTypes) max = Math.max(max, c.id);
        for (Special s : specials) max = Math.max(max, s.id);
        for (Banner b : banners) max = Math.max(max, b.id);
        for (Notice n : notices) max = Math.max(max, n.id);
        for (ForumThread t : threads) {
            max = Math.max(max, t.id);
            int floor = 1;
            for (Reply p : t.replies) {
                max = Math.max(max, p.id);
                p.threadId = t.id;
                if (p.floor == 0) p.floor = ++floor; else floor = Math.max(floor, p.floor);
            }
            if (t.updateTime.isEmpty()) t.updateTime = t.createTime;
        }
        for (ChatMessage m : chats) if (m.id.isEmpty()) m.id = uuid();
        lastId = max;
    }

    // ------------------------------------------------------------------ ids, tokens, time

    /** A fresh id, larger than every id in the seed and every id handed out before. */
    public synchronized int nextId() {
        return ++lastId;
    }

    public String uuid() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    /** Makes a new access token for the user (older tokens of the user stay valid). */
    public String newToken(User u) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        String token = sb.toString();
        tokens.put(token, u.id);
        return token;
    }

    /** The user a token belongs to, or null. */
    public User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        Integer id = tokens.get(token);
        return id == null ? null : user(id);
    }

    /** The current time as the store keeps it ("yyyy-MM-dd HH:mm"). */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Seconds since 1970 of a stored time ("yyyy-MM-dd HH:mm" or "yyyy-MM-dd"); 0 if it can't be read. */
    public static long epoch(String time) {
        if (time == null) return 0;
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat fmt = new SimpleDateFormat(f, Locale.US);
                fmt.setLenient(false);
                return fmt.parse(time).getTime() / 1000;
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }

    /** A stored time as lists show it: 刚刚, N分钟前, N小时前, N天前, or the date. */
    public static String ago(String time) {
        long then = epoch(time);
        long d = System.currentTimeMillis() / 1000 - then;
        if (then == 0) return time == null ? "" : time;
        if (d < 60) return "刚刚";
        if (d < 3600) return (d / 60) + "分钟前";
        if (d < 86400) return (d / 3600) + "小时前";
        if (d < 86400 * 7) return (d / 86400) + "天前";
        return time.length() >= 10 ? time.substring(0, 10) : time;
    }

    // ------------------------------------------------------------------ URLs

    /** An absolute URL on this server for a relative path (a full URL is returned as it is). */
    public String url(String path) {
        if (path == null || path.isEmpty()) return "";
        if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("data:")) return path;
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** A seed text with "{base}" in it (a thread's HTML, a banner's link) with this server's address filled in. */
    public String expand(String text) {
        return text == null ? "" : text.replace("{base}", base);
    }

    public String avatarUrl(User u) {
        return url(u.avatar.isEmpty() ? "img/avatar/" + u.id + ".png" : u.avatar);
    }

    public String boardIconUrl(Board b) {
        return url("img/board/" + b.id + ".png");
    }

    public String boardPictureUrl(Board b) {
        return url("img/pic/board-" + b.id + ".png");
    }

    public String typeIconUrl(ContentType c) {
        return url("img/type/" + c.id + ".png");
    }

    public String groupIconUrl(User u) {
        return url("img/group/" + u.groupId + ".png");
    }

    /** URLs of pictures (relative paths or URLs). */
    public List<String> urls(List<String> paths) {
        List<String> out = new ArrayList<>();
        for (String p : paths) out.add(url(p));
        return out;
    }

    // ------------------------------------------------------------------ look-ups

    public User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public User user(String id) {
        Integer n = intOrNull(id);
        return n == null ? null : user(n);
    }

    /** The user whose user name, phone or e-mail is {@code account}, or null. */
    public User userByAccount(String account) {
        if (account == null || account.trim().isEmpty()) return null;
        String a = account.trim();
        for (User u : users) {
            if (a.equals(u.userName) || a.equals(u.phone) || a.equalsIgnoreCase(u.email)) return u;
        }
        return null;
    }

    public Board board(int id) {
        for (Board b : boards) if (b.id == id) return b;
        return null;
    }

    public Category category(int id) {
        for (Category c : categories) if (c.id == id) return c;
        return null;
    }

    public Label label(int id) {
        for (Label l : labels) if (l.id == id) return l;
        return null;
    }

    public ContentType contentType(int id) {
        for (ContentType c : contentTypes) if (c.id == id) return c;
        return null;
    }

    /** A thread or draft by id (deleted ones too). */
    public ForumThread thread(int id) {
        for (ForumThread t : threads) if (t.id == id) return t;
        return null;
    }

    /** The reply with this post id, in whichever thread. */
    public Reply reply(int postId) {
        for (ForumThread t : threads) for (Reply p : t.replies) if (p.id == postId) return p;
        return null;
    }

    public Special special(int id) {
        for (Special s : specials) if (s.id == id) return s;
        return null;
    }

    /** Published, not deleted threads, newest first. */
    public List<ForumThread> publishedThreads() {
        List<ForumThread> out = new ArrayList<>();
        for (ForumThread t : threads) if (!t.draft && !t.deleted) out.add(t);
        Collections.sort(out, (a, b) -> Long.compare(epoch(b.createTime), epoch(a.createTime)));
        return out;
    }

    /** Published threads of a content type (a column). */
    public List<ForumThread> threadsOf(ContentType c) {
        List<ForumThread> out = new ArrayList<>();
        for (ForumThread t : publishedThreads()) if (t.contentTypeId == c.id) out.add(t);
        return out;
    }

    public List<Board> boardsOf(Category c) {
        List<Board> out = new ArrayList<>();
        for (Board b : boards) if (b.categoryId == c.id) out.add(b);
        return out;
    }

    public List<Label> labelsOf(int boardId) {
        List<Label> out = new ArrayList<>();
        for (Label l : labels) if (l.boardId == boardId) out.add(l);
        return out;
    }

    /** How many users have collected {@code key} ("thread:3", "special:1"). */
    public int collectors(String key) {
        int n = 0;
        for (User u : users) if (u.collections.contains(key)) n++;
        return n;
    }

    /** Users who follow {@code u}. */
    public List<User> fansOf(User u) {
        List<User> out = new ArrayList<>();
        for (User x : users) if (x.following.contains(u.id)) out.add(x);
        return out;
    }

    /** Users who follow the board. */
    public int boardFollowers(Board b) {
        int n = 0;
        for (User x : users) if (x.followingBoards.contains(b.id)) n++;
        return n;
    }

    /** "follow", "followEachOther" or "unfollow": how {@code viewer} stands to {@code target}. */
    public String followStatus(User viewer, User target) {
        if (viewer == null || target == null || !viewer.following.contains(target.id)) return "unfollow";
        return target.following.contains(viewer.id) ? "followEachOther" : "follow";
    }

    /** Replies of a thread that are not deleted. */
    public List<Reply> liveReplies(ForumThread t) {
        List<Reply> out = new ArrayList<>();
        for (Reply p : t.replies) if (!p.deleted) out.add(p);
        return out;
    }

    /** A setting of the user, "yes" unless set otherwise. */
    public String config(User u, String key) {
        String v = u.config.get(key);
        return v == null ? "yes" : v;
    }

    // ------------------------------------------------------------------ shapes shared by many beans

    /** The UserBaseInfo bean (basic/bean/UserBaseInfo.kt) of a user. */
    public Map<String, Object> userBaseInfo(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        List<Object> managed = new ArrayList<>();
        for (Board b : boards) {
            if (b.moderators.contains(u.id)) {
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("topicId", b.id);
                t.put("topicName", b.name);
                managed.add(t);
            }
        }
        m.put("adminId", u.admin ? "1" : "0");
        m.put("gender", "1".equals(u.gender) ? "male" : "2".equals(u.gender) ? "female" : "unknown");
        m.put("groupIcon", groupIconUrl(u));
        m.put("groupId", u.groupId);
        m.put("groupName", u.groupName);
        m.put("groupType", "member");
        m.put("isUgcUser", false);
        m.put("level", String.valueOf(u.level));
        m.put("levelTitle", u.levelTitle);
        m.put("managerTopics", managed);
        m.put("shareUrl", url("pages/share/user?uid=" + u.id));
        m.put("signature", u.signature);
        m.put("userAvatar", avatarUrl(u));
        m.put("userTitle", u.userTitle);
        m.put("avatar", avatarUrl(u));
        m.put("email", u.email);
        m.put("isBan", u.ban ? "yes" : "no");
        m.put("phone", u.phone);
        m.put("selfIntroduction", u.selfIntroduction);
        m.put("userId", String.valueOf(u.id));
        m.put("userName", u.userName);
        m.put("experience", String.valueOf(u.experience));
        m.put("isActive", "yes");
        return m;
    }

    /** One page of {@code all}: page numbers start at 1; {@code pageCount} items a page. */
    public static <T> Page<T> page(List<T> all, int page, int pageCount) {
        if (pageCount <= 0) pageCount = 10;
        if (page <= 0) page = 1;
        int total = all.size();
        int totalPage = Math.max(1, (total + pageCount - 1) / pageCount);
        int from = Math.min(total, (page - 1) * pageCount);
        int to = Math.min(total, from + pageCount);
        return new Page<>(new ArrayList<>(all.subList(from, to)), page, totalPage, total);
    }

    /** A page of items and the PageInfo bean that goes with it. */
    public static class Page<T> {
        public final List<T> items;
        public final int currentPage;
        public final int totalPage;
        public final int total;

        Page(List<T> items, int currentPage, int totalPage, int total) {
            this.items = items;
            this.currentPage = currentPage;
            this.totalPage = totalPage;
            this.total = total;
        }

        public boolean isEnd() {
            return currentPage >= totalPage;
        }

        /** PageInfo.kt: currentPage, isEndPage ("yes"/"no"), totalPage. */
        public Map<String, Object> pageInfo() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("currentPage", currentPage);
            m.put("isEndPage", isEnd() ? "yes" : "no");
            m.put("totalPage", totalPage);
            return m;
        }
    }

    static Integer intOrNull(String s) {
        if (s == null) return null;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Adds a notice for user {@code userId} about a thread (and a reply of it, 0 for none) from {@code from}; none to oneself. */
    public void notice(int userId, String type, User from, int threadId, int postId, String message) {
        if (userId == from.id) return;
        Notice n = new Notice();
        n.id = nextId();
        n.userId = userId;
        n.type = type;
        n.fromUserId = from.id;
        n.threadId = threadId;
        n.postId = postId;
        n.message = message;
        n.time = now();
        notices.add(n);
    }
}
