// The server replacement written for this forum app (stubs/server): what the Home tab loads first —
// urlconfig (on the ConfigUrl base), system/config, v1/content/types, v1/search/recommended and
// v1/user/homePageInfo; and the Home tab's feeds: following, recommended users, recommend with its
// banner, hot threads and specials.
package stubserver;

import static stubserver.ForumServer.fail;
import static stubserver.ForumServer.list;
import static stubserver.ForumServer.obj;
import static stubserver.ForumServer.ok;
import static stubserver.ForumServer.okTop;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class HomeRoutes implements ForumServer.Area {

    @Override
    public void register(ForumServer s) {
        Store store = s.store();

        // ConfigBean, asked on ApiDefine.ConfigUrl (= baseUrl + "config/"): every URL points back here
        s.get("config/urlconfig", req -> ok(obj(
                "aboutUrl", s.url("pages/about/"),
                "customerUrl", s.url("pages/customer/"),
                "env", "stub",
                "feedbackUrl", s.url("pages/feedback"),
                "feng", s.baseUrl(),
                "h5Url", s.url("pages/"),
                "itunesUrl", s.url("pages/app"),
                "loadWebUrl", s.url(FileRoutes.THREAD_PAGE),
                "logUrl", s.url("pages/log"),
                "privacyAgreement", s.url("pages/privacy-agreement"),
                "shareUserUrl", s.url("pages/share/user?uid="),
                "sockioUrl", s.sockioUrl(),
                "thankListUrl", s.url("pages/thanks"),
                "uploadImageUrl", s.url("v1/attachment/image"),
                "url", s.baseUrl(),
                "userAgreement", s.url("pages/user-agreement"))));

        // SystemConfigBean: the socket id of wss://{sockioUrl}/connect/{socket}
        s.get("system/config", req -> ok(obj("pingInterval", 30, "sendTimeout", 10, "socket", s.socketId())));

        // ContentTypesBean: dataList at the top level, one Home tab each
        s.get("v1/content/types", req -> {
            List<Object> types = list();
            for (Store.ContentType c : store.contentTypes) types.add(obj("id", c.id, "name", c.name));
            return okTop("dataList", types);
        });

        // SearchRecommendedBean: the hint in the search box
        s.get("v1/search/recommended", req -> ok(obj("keyword", store.searchHint)));

        // HomePageInfoBean of the signed-in user
        s.get("v1/user/homePageInfo", req -> {
            Store.User me = req.me();
            return ok(homePageInfo(store, me, me));
        });

        // FollowBean: threads of the users the signed-in user follows, newest first; code 1081 when
        // there is nothing to show, so the app offers users to follow instead
        s.get("v1/feedServer/steam", req -> {
            Store.User me = req.me();
            List<Store.ForumThread> all = new ArrayList<>();
            for (Store.ForumThread t : store.publishedThreads()) if (me.following.contains(t.authorId)) all.add(t);
            if (all.isEmpty()) return fail(NOTHING_FOLLOWED, "还没有关注的人");
            Store.Page<Store.ForumThread> page = req.page(all);
            List<Object> rows = list();
            for (Store.ForumThread t : page.items) rows.add(feedItem(store, t, me));
            return ok(obj("dataList", rows, "pageInfo", page.pageInfo()));
        });

        // FeedUserBean: users to follow, the most followed first (the asking user left out)
        s.get("v1/flow/topic/feedUser", req -> {
            Store.User viewer = req.user();
            List<Store.User> all = new ArrayList<>(store.users);
            all.remove(viewer);
            all.sort((a, b) -> store.fansOf(b).size() - store.fansOf(a).size());
            Store.Page<Store.User> page = req.page(all);
            List<Object> rows = list();
            for (Store.User u : page.items) {
                rows.add(obj("trait", obj("exp", String.valueOf(u.experience), "isSetTop", false, "subscript", u.levelTitle),
                        "user", obj("followStatus", store.followStatus(viewer, u), "intro", u.signature, "level", u.level,
                                "name", u.userName, "uid", u.id, "userAvatar", store.avatarUrl(u))));
            }
            return ok(obj("dataList", rows, "pageInfo", page.pageInfo()));
        });

        // RecommendBean: threads and specials, newest first; indexList gives the order of the two lists
        s.get("v1/content/list", req -> {
            List<Object> all = new ArrayList<>(store.publishedThreads());
            all.addAll(store.specials);
            all.sort((a, b) -> Long.compare(Store.epoch(time(b)), Store.epoch(time(a))));
            Store.Page<Object> page = req.page(all);
            List<Object> contents = list(), specials = list(), index = list();
            for (Object o : page.items) {
                if (o instanceof Store.Special) {
                    Store.Special sp = (Store.Special) o;
                    specials.add(obj("bigImages", list(), "contentTypes", list(), "createTime", sp.publishTime,
                            "fengTypeInfo", obj("id", 0, "name", ""), "intro", sp.introduction, "otherTag", list(), "tag", list(),
                            "tid", sp.id, "title", sp.title, "type", "special", "specialListItem", list(special(store, sp, req.user()))));
                } else {
                    contents.add(SharedRoutes.contentBean(store, (Store.ForumThread) o));
                }
                index.add(obj("index", index.size(), "type", o instanceof Store.Special ? "special" : "content"));
            }
            return ok(obj("dataList", obj("contentsList", contents, "indexList", index, "specialList", specials),
                    "pageInfo", page.pageInfo()));
        });

        // YesListBean: one group of banners for each code asked for
        s.get("v1/yesfeng/yesList", req -> {
            List<Object> groups = list();
            for (String code : req.param("codes", "").split(",")) {
                List<Object> banners = list();
                for (Store.Banner b : store.banners) {
                    banners.add(obj("advContent", b.content, "advId", b.id, "advSponsor", b.sponsor, "advTitle", b.title,
                            "createTime", 0, "endTime", 0, "isJump", !b.jumpType.isEmpty(), "jumpType", b.jumpType,
                            "jumpUrl", store.expand(b.jumpUrl), "resourceBg", "", "resourceType", "image",
                            "resourceUrl", store.url(b.image), "startTime", 0));
                }
                groups.add(obj("code", code, "dataList", banners));
            }
            return ok(obj("dataList", groups));
        });

        // ExcellentBean: the hot threads, newest first
        s.get("v1/flow/excellent", req -> {
            List<Object> rows = list();
            for (Store.ForumThread t : store.publishedThreads()) if (t.hot) rows.add(excellentItem(store, t));
            return ok(obj("dataList", rows));
        });

        // SpecialBean: the specials, newest first
        s.get("v1/special/list", req -> {
            List<Store.Special> all = new ArrayList<>(store.specials);
            all.sort((a, b) -> Long.compare(Store.epoch(b.publishTime), Store.epoch(a.publishTime)));
            Store.Page<Store.Special> page = req.page(all);
            List<Object> rows = list();
            for (Store.Special sp : page.items) rows.add(special(store, sp, req.user()));
            return ok(obj("dataList", rows, "pageInfo", page.pageInfo()));
        });
    }

    /** Code of the following feed when the user follows nobody who has written (FollowPresenter shows users to follow). */
    public static final int NOTHING_FOLLOWED = 1081;

    private static String time(Object o) {
        return o instanceof Store.Special ? ((Store.Special) o).publishTime : ((Store.ForumThread) o).createTime;
    }

    /** A board as relatedTopics lists it. */
    private static Map<String, Object> topic(Store store, Store.Board b) {
        return obj("topicIcon", store.boardIconUrl(b), "topicId", b.id, "topicName", b.name);
    }

    /** FollowBean.DataX: a thread in the following feed. */
    private static Map<String, Object> feedItem(Store store, Store.ForumThread t, Store.User viewer) {
        Store.Board b = store.board(t.boardId);
        Store.ContentType type = store.contentType(t.contentTypeId);
        List<Store.Reply> replies = store.liveReplies(t);
        Store.Reply last = replies.isEmpty() ? null : replies.get(replies.size() - 1);
        String text = t.message.replaceAll("<[^>]*>", "");
        return obj("bigImages", store.urls(t.images), "commentsCount", String.valueOf(replies.size()), "content", text,
                "contentCover", t.images.isEmpty() ? "" : store.url(t.images.get(0)), "createTime", Store.ago(t.createTime),
                "fengType", obj("id", type == null ? 0 : type.id, "name", type == null ? "" : type.name), "intro", text,
                "isFollowAuthor", viewer.following.contains(t.authorId), "lastPost", last == null ? "" : last.time,
                "lastPoster", last == null ? "" : store.user(last.authorId).userName, "lastUpdateTime", t.updateTime,
                "opposeCount", String.valueOf(t.opposers.size()), "praisedCount", String.valueOf(t.supporters.size()),
                "smallImages", store.urls(t.images), "tail", "", "tid", t.id, "title", t.subject,
                "topicIcon", b == null ? "" : store.boardIconUrl(b), "topicId", t.boardId, "topicName", b == null ? "" : b.name,
                "type", t.type, "userBaseInfo", store.userBaseInfo(store.user(t.authorId)), "viewsCount", String.valueOf(t.views));
    }

    /** ExcellentBean.DataX: a hot thread. */
    private static Map<String, Object> excellentItem(Store store, Store.ForumThread t) {
        Store.User a = store.user(t.authorId);
        Store.Board b = store.board(t.boardId);
        List<Store.Reply> replies = store.liveReplies(t);
        return obj("author", a.userName, "authorId", a.id, "content", t.message.replaceAll("<[^>]*>", ""),
                "cover", store.urls(t.images), "dateline", Store.epoch(t.createTime), "digest", t.digest ? 1 : 0,
                "displayOrder", t.top ? 1 : 0, "favTimes", store.collectors("thread:" + t.id), "fengTalkId", 0, "fengTalkName", "", "fid", t.boardId,
                "formatDateline", Store.ago(t.createTime), "formattedReply", String.valueOf(replies.size()),
                "formattedView", String.valueOf(t.views), "lastPost", Store.epoch(t.updateTime),
                "lastPoster", replies.isEmpty() ? "" : store.user(replies.get(replies.size() - 1).authorId).userName,
                "link", "", "relatedTopics", b == null ? list() : list(topic(store, b)), "replies", replies.size(),
                "score", (double) t.supporters.size(), "special", t.poll == null ? 0 : 1, "status", 0, "subject", t.subject,
                "tags", list(), "tail", "", "threadScore", t.supporters.size() - t.opposers.size(), "tid", t.id,
                "userAvatar", store.avatarUrl(a), "views", t.views);
    }

    /** SpecialBean.DataX (and RecommendBean.SpecialItem) of a special as {@code viewer} sees it. */
    public static Map<String, Object> special(Store store, Store.Special sp, Store.User viewer) {
        Set<Integer> attend = new HashSet<>();
        int replies = 0, collects = store.collectors("special:" + sp.id);
        for (int id : sp.threadIds) {
            Store.ForumThread t = store.thread(id);
            if (t == null || t.deleted || t.draft) continue;
            attend.add(t.authorId);
            List<Store.Reply> live = store.liveReplies(t);
            for (Store.Reply p : live) attend.add(p.authorId);
            replies += live.size();
        }
        String picture = store.url("img/pic/special-" + sp.id + ".png");
        return obj("alreadyEnd", sp.ended, "articleCount", sp.threadIds.size(), "attendCount", attend.size(),
                "collectCount", collects, "formattedAttend", attend.size() + "人参与", "formattedCollect", String.valueOf(collects),
                "formattedRead", String.valueOf(sp.readCount), "formattedReply", String.valueOf(replies),
                "formattedSupport", String.valueOf(sp.supporters.size()), "icon", picture, "introduction", sp.introduction,
                "isCollected", viewer != null && viewer.collections.contains("special:" + sp.id),
                "isSupport", viewer != null && sp.supporters.contains(viewer.id), "jumpUrl", "", "name", sp.name,
                "picture", picture, "publishTime", sp.publishTime.length() >= 10 ? sp.publishTime.substring(0, 10) : sp.publishTime,
                "readCount", sp.readCount, "replyCount", replies, "specialId", sp.id, "style", sp.style,
                "supportCount", sp.supporters.size(), "title", sp.title, "type", sp.type, "virtualTid", 0);
    }

    /** HomePageInfoBean.Data of {@code u} as {@code viewer} (null = nobody signed in) sees it. */
    public static Map<String, Object> homePageInfo(Store store, Store.User u, Store.User viewer) {
        int threads = 0, digests = 0, drafts = 0, photos = 0, replies = 0, praised = 0;
        for (Store.ForumThread t : store.threads) {
            if (t.deleted) continue;
            if (t.authorId == u.id) {
                if (t.draft) {
                    drafts++;
                    continue;
                }
                threads++;
                if (t.digest) digests++;
                photos += t.images.size();
                praised += t.supporters.size();
            }
            if (t.draft) continue;
            for (Store.Reply p : t.replies) {
                if (p.deleted || p.authorId != u.id) continue;
                replies++;
                praised += p.supporters.size();
            }
        }
        Map<String, Object> m = obj(
                "articleDraftCount", 0,
                "blacklistCount", String.valueOf(u.blacklist.size()),
                "blacklistStatus", viewer != null && viewer.blacklist.contains(u.id) ? "yes" : "no",
                "collectArticleCount", UserRoutes.collectionsOf(store, u, "article").size(),
                "collectFengTalkCount", "0",
                "collectSpecialCount", String.valueOf(UserRoutes.collectionsOf(store, u, "special").size()),
                "collectThreadCount", String.valueOf(UserRoutes.collectionsOf(store, u, "thread").size()),
                "collectTransactionCount", "0",
                "contentArticleCount", 0,
                "contentCount", 0,
                "contentDraftCount", 0,
                "contentPostCount", 0,
                "contributeArticleCount", UserRoutes.threadsOf(store, u, "content").size(),
                "contributeDraftCount", 0,
                "contributePostCount", UserRoutes.repliesOf(store, u, "content").size(),
                "digestCount", String.valueOf(digests),
                "fansCount", String.valueOf(store.fansOf(u).size()),
                "fengTalkCount", 0,
                "fengTalkDraftCount", 0,
                "fengTalkPostCount", 0,
                "followContentCount", 0,
                "followCount", String.valueOf(u.following.size()),
                "followFengTalkCount", 0,
                "followStatus", store.followStatus(viewer, u),
                "followTopicCount", String.valueOf(u.followingBoards.size()),
                "isContentAuthor", false,
                "isSignedIn", u.signIns.contains(Store.today()),
                "joinDays", String.valueOf(joinDays(u)),
                "likePhotoCount", "0",
                "photoCount", photos,
                "praisedCount", String.valueOf(praised),
                "questionCount", "0",
                "replyCount", String.valueOf(replies),
                "signInCount", String.valueOf(signInStreak(u)),
                "threadCount", threads,
                "threadDraftCount", String.valueOf(drafts),
                "transactionCount", 0,
                "transactionDraftCount", 0,
                "transactionPostCount", 0,
                "userBaseInfo", store.userBaseInfo(u),
                "weTicket", String.valueOf(u.weTicket));
        return m;
    }

    /** Days since the user joined (at least 1). */
    public static long joinDays(Store.User u) {
        long joined = Store.epoch(u.joinTime);
        if (joined == 0) return 1;
        return Math.max(1, (System.currentTimeMillis() / 1000 - joined) / 86400 + 1);
    }

    /** Days in a row the user has checked in, up to today (or up to yesterday when not yet today). */
    public static int signInStreak(Store.User u) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar day = Calendar.getInstance();
        if (!u.signIns.contains(fmt.format(day.getTime()))) day.add(Calendar.DAY_OF_MONTH, -1);
        int n = 0;
        while (u.signIns.contains(fmt.format(day.getTime()))) {
            n++;
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        return n;
    }
}
