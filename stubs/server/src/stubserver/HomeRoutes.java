// The server replacement written for this forum app (stubs/server): what the Home tab loads first —
// urlconfig (on the ConfigUrl base), system/config, v1/content/types, v1/search/recommended and
// v1/user/homePageInfo.
package stubserver;

import static stubserver.ForumServer.list;
import static stubserver.ForumServer.obj;
import static stubserver.ForumServer.ok;
import static stubserver.ForumServer.okTop;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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
        int collectThreads = 0, collectSpecials = 0, collectArticles = 0;
        for (String c : u.collections) {
            if (c.startsWith("thread:")) collectThreads++;
            else if (c.startsWith("special:")) collectSpecials++;
            else if (c.startsWith("article:")) collectArticles++;
        }
        Map<String, Object> m = obj(
                "articleDraftCount", 0,
                "blacklistCount", String.valueOf(u.blacklist.size()),
                "blacklistStatus", viewer != null && viewer.blacklist.contains(u.id) ? "yes" : "no",
                "collectArticleCount", collectArticles,
                "collectFengTalkCount", "0",
                "collectSpecialCount", String.valueOf(collectSpecials),
                "collectThreadCount", String.valueOf(collectThreads),
                "collectTransactionCount", "0",
                "contentArticleCount", 0,
                "contentCount", 0,
                "contentDraftCount", 0,
                "contentPostCount", 0,
                "contributeArticleCount", 0,
                "contributeDraftCount", 0,
                "contributePostCount", 0,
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
