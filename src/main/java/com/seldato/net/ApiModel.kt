/*
 * Builds the request parameters for the app's API calls and hands them to the service object that
 * BaseModel exposes. Most methods copy their typed arguments into a fresh HashMap<String, Any>
 * under the server's field names, while ids that the service takes as separate arguments are
 * passed alongside the map. Each method returns the service's Observable as it is, without
 * subscribing to it or transforming it. Optional arguments are left out of the map when they are
 * null or empty, and a few fields are fixed here, such as type "release", receiveType "to_user",
 * full "no" and a page size of 15 for chats and notices. Only getUrlconfig uses mConfigService;
 * every other call goes through mService.
 */
package com.seldato.net

import com.seldato.basic.base.BaseBean
import com.seldato.basic.base.BaseModel
import com.seldato.basic.bean.LoginBean
import com.seldato.basic.util.StringUtils
import com.seldato.bean.AccountProfileBean
import com.seldato.bean.ActiveLastBean
import com.seldato.bean.AlbumListBean
import com.seldato.bean.AppVersionBean
import com.seldato.bean.AttachmentImageBean
import com.seldato.bean.BlackListBean
import com.seldato.bean.CaptchaBean
import com.seldato.bean.CategoryTopicBean
import com.seldato.bean.ChatLogBean
import com.seldato.bean.CollectionBean
import com.seldato.bean.ConfigBean
import com.seldato.bean.ContentIntroductionBean
import com.seldato.bean.ContentTypesBean
import com.seldato.bean.ContributeArticlesBean
import com.seldato.bean.CreateThreadDraftBean
import com.seldato.bean.CreateTopicBean
import com.seldato.bean.DraftsListBean
import com.seldato.bean.ExcellentBean
import com.seldato.bean.FeedUserBean
import com.seldato.bean.FengTalkBean
import com.seldato.bean.FengTypeHotBean
import com.seldato.bean.FollowBean
import com.seldato.bean.FollowingBean
import com.seldato.bean.FollowingTopicListBean
import com.seldato.bean.FollowingUserBean
import com.seldato.bean.HomePageInfoBean
import com.seldato.bean.NoticeChatListBean
import com.seldato.bean.NoticeListBean
import com.seldato.bean.NoticePreviewBean
import com.seldato.bean.PostsBean
import com.seldato.bean.RecommendBean
import com.seldato.bean.ReportBean
import com.seldato.bean.SearchAdviceBean
import com.seldato.bean.SearchHotBean
import com.seldato.bean.SearchRecommendedBean
import com.seldato.bean.SearchResultBean
import com.seldato.bean.SearchResultThreadBean
import com.seldato.bean.SearchResultTopicBean
import com.seldato.bean.SearchResultUserBean
import com.seldato.bean.SignInBean
import com.seldato.bean.SpecialBean
import com.seldato.bean.SpecialDetailBean
import com.seldato.bean.SystemConfigBean
import com.seldato.bean.ThreadBean
import com.seldato.bean.ThreadDraftBean
import com.seldato.bean.ThreadEditBean
import com.seldato.bean.ThreadHotPostsBean
import com.seldato.bean.ThreadListBean
import com.seldato.bean.ThreadLzPostBean
import com.seldato.bean.ThreadPostsBean
import com.seldato.bean.ThreadSupportBean
import com.seldato.bean.TopicCategoryBean
import com.seldato.bean.TopicDetailBean
import com.seldato.bean.TopicExcellentBean
import com.seldato.bean.TopicLabelsBean
import com.seldato.bean.TopicThreadBean
import com.seldato.bean.TransactionBean
import com.seldato.bean.TypeContentBean
import com.seldato.bean.UserBean
import com.seldato.bean.UserConfigBean
import com.seldato.bean.UserSecurityBean
import com.seldato.bean.YesListBean

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import rx.Observable

/**
 * Declares no fields of its own. Each call builds and hands off its own map, so concurrent calls
 * share no request state here.
 */
class ApiModel : BaseModel<ApiService>() {

    companion object {
        @JvmField val instance: ApiModel = ApiModel()
        @JvmStatic fun getInstance(): ApiModel = instance
    }

    /**
     * Supplies ApiService's class to BaseModel, which matches the type argument given in the class
     * header.
     */
    override fun getServiceClass(): Class<ApiService> {
        return ApiService::class.java
    }

    /**
     * versionName is optional, but type is always "release". A call with null therefore sends only
     * type=release.
     */
    fun checkAppVersion(versionName: String?): Observable<AppVersionBean> {
        var map = HashMap<String, Any>()
        // The map's value type is the non-null Any, so a nullable argument cannot be put directly.
        // The ?.let pattern used here and throughout adds the key only when the value exists and
        // otherwise leaves the key out entirely instead of sending null.
        versionName?.let { map.put("version", versionName) }
        map.put("type", "release")
        return mService.checkAppVersion(map)
    }

    /**
     * The type argument is sent under the key "feedName", not "type".
     */
    fun getFollowData(type: String, uid: String, page: Int, pageCount: Int): Observable<FollowBean> {
        var map = HashMap<String, Any>()
        map.put("feedName", type)
        // uid is dropped when StringUtils.isEmpty reports it empty. With uid "" the map holds only
        // feedName, page and pageCount.
        if (!StringUtils.isEmpty(uid))
            map.put("uid", uid)
        map.put("page", page)
        map.put("pageCount", pageCount)
        return mService.getFollowData(map)
    }

    /**
     * The key is spelled "feedTyp" as it stands. The parameter name matches that key, not
     * "feedType".
     */
    fun getFeedUser(feedTyp: String, topicId: Int, page: Int, pageCount: Int): Observable<FeedUserBean> {
        var map = HashMap<String, Any>()
        map.put("feedTyp", feedTyp)
        map.put("topicId", topicId)
        map.put("page", page)
        map.put("pageCount", pageCount)
        return mService.getFeedUser(map)
    }

    fun getContentTypes(): Observable<ContentTypesBean> {
        return mService.getContentTypes()
    }

    /**
     * Sends account and password as given, with no hashing or trimming here, to mService.signin.
     * The LoginBean stream is returned as it is.
     */
    fun login(account: String, password: String): Observable<LoginBean> {
        var map = HashMap<String, Any>()
        map.put("account", account)
        map.put("password", password)
        return mService.signin(map)
    }

    /**
     * Passes phone and codeType, both required, to mService.authCode.
     */
    fun autoCode(phone: String, codeType: String): Observable<BaseBean> {
        var map = HashMap<String, Any>()
        map.put("phone", phone)
        map.put("codeType", codeType)
        return mService.authCode(map)
    }

    /**
     * email and codeType are always sent. captcha and t are each added only when non-null, so any
     * mix of the two may go out.
     */
    fun emailCode(email: String, codeType: String, captcha: String?, t: String?): Observable<BaseBean> {
        var map = HashMap<String, Any>()
        map.put("email", email)
        map.put("codeType", codeType)
        captcha?.let { map.put("captcha", captcha) }
        t?.let { map.put("t", t) }
        return mService.emailCode(map)
    }

    /**
     * code is sent as the user typed it, so a code with leading zeros, such as "012345", keeps them.
     */
    fun signinByToken(account: String, code: String): Observable<LoginBean> {
        var map = HashMap<String, Any>()
        map.put("account", account)
        map.put("code", code)
        return mService.signinByToken(map)
    }

    /**
     * The verification code goes under "smsCode", while signinByToken uses "code". All four fields
     * are required.
     */
    fun register(phone: String, code: String, password: String, userName: String): Observable<LoginBean> {
        var map = HashMap<String, Any>()
        map.put("phone", phone)
        map.put("smsCode", code)
        map.put("password", password)
        map.put("userName", userName)
        return mService.register(map)
    }

    /**
     * The token is sent under "code" and tokenType under "codeType". As in signinByToken, leading
     * zeros are kept.
     */
    fun verifyToken(phone: String, token: String, tokenType: String): Observable<BaseBean> {
        var map = HashMap<String, Any>()
        map.put("phone", phone)
        map.put("code", token)
        map.put("codeType", tokenType)
        return mService.verifyToken(map)
    }

    /**
     * The token travels under "smsCode", the same key register uses.
     */
    fun bindPhone(phone: String, token: String): Observable<BaseBean> {
        var map = HashMap<String, Any>()
        map.put("phone", phone)
        map.put("smsCode", token)
        return mService.bindPhone(map)
    }

    /**
     * Sends the bindPhone fields plus vouchers, which is passed through unchanged.
     */
    fun changeBindPhone(phone: String, token: String, vouchers: String): Observable<BaseBean> {
        var map = HashMap<String, Any>()
        map.put("phone", phone)
        map.put("smsCode", token)
        map.put("vouchers", vouchers)
        return mService.changeBindPhone(map)
    }

    /**
     * emailToken is sent under the key "emailCode".
     */
    fun bindEmail(email: String, emailToken: String): Observable<BaseBean> {
        var map = HashMap<String, Any>()
        map.put("email", email)
        map.put("emailCode", emailToken)
        return mService.bindEmail(map)
    }

    /**
     * Sends the bindEmail fields plus vouchers.
     */
    fun changeBindEmail(email: String, emailToken: String, vouchers: String): Observable<BaseBean> {
        var map = HashMap<String, Any>()
        map.put("email", email)
        map.put("emailCode", emailToken)
        map.put("vouchers", vouchers)
        return mService.changeBindEmail(map)
    }

    /**
     * isFollowing is a caller-supplied string. collectionOperation, by contrast, converts a
     * Boolean to "yes" or "no" itself. userId goes in as an Int.
     */
    fun following(userId: Int, isFollowing: String): Observable<BaseBean> {
        var map = HashMap<String, Any>()
        map.put("userId", userId)
        map.put("isFollowing", isFollowing)
        return mService.following(map)
    }

    /**
     * id is optional. The call goes to mService.getCotentList, spelled that way on the service.
     */
    fun getContentList(id: String?, page: Int, pageCount: Int): Observable<RecommendBean> {
        var map = HashMap<String, Any>()
        id?.let { map.put("id", id) }
        map.put("page", page)
        map.put("pageCount", pageCount)
        return mService.getCotentList(map)
    }

    /**
     * codes and project are both required and forwarded unchanged.
     */
    fun getYesList(codes: String, project: String): Observable<YesListBean> {
        var map = HashMap<String, Any>()
        map.put("codes", codes)
        map.put("project", project)
        return mService.getYesList(map)
    }

    fun getExcellent(): Observable<ExcellentBean> {
        return mService.getExcellent()
    }

    /**
     * page and pageCount are sent exactly as given. No default or bound is applied anywhere in
     * this class, so a zero or negative value reaches the service unchanged.
     */
    fun getSpecialList(page: Int, pageCount: Int): Observable<SpecialBean> {
        var map = HashMap<String, Any>()
        map.put("page", page)
        map.put("pageCount", pageCount)
        return mService.getSpecialList(map)
    }

    /**
     * id is an Int and topicId is a String. All four keys are always present.
     */
    fun getTypeContentList(id: Int, topicId: String, page: Int, pageCount: Int): Observable<TypeContentBean> {
        var map = HashMap<String, Any>()
        map.put("id", id)
        map.put("topicId", topicId)
        map.put("page", page)
        map.put("pageCount", pageCount)
        return mService.getTypeContentList(map)
    }

    fun getSearchRecommended(): Observable<SearchRecommendedBean> {
        return mService.getSearchRecommended()
    }

    fun getHomePageInfo(): Observable<HomePageInfoBean> {
        return mService.getHomePageInfo()
    }

    /**
     * userId is passed to the service as its own argument rather than inside a map.
     */
    fun getUserHomePageInfo(userId: String): Observable<HomePageInfoBean> {
        return mService.getUserHomePageInfo(userId)
    }

    fun getActiveLast(): Observable<ActiveLastBean> {
        return mService.getActiveLast()
    }

    fun getTopicExcellent(): Observable<TopicExcellentBean> {
        return mService.getTopicExcellent()
    }

    /**
     * Sends order "yes" and contentNumber "yes". uid is passed separately from the map.
     */
    fun getFollowingTopicList(uid: String, page: Int, pageCount: Int): Observable<FollowingTopicListBean> {
        var map = HashMap<String, Any>()
        map.put("page", page)
        map.put("pageCount", pageCount)
        map.put("order", "yes")
        map.put("contentNumber", "yes")
        return mService.getFollowingTopicList(uid, map)
    }

    /**
     * Matches getFollowingTopicList except that contentNumber is "no". When a parameter is added
     * to either method, keep the two in step.
     */
    fun getFollowingTopicListB(uid: String, page: Int, pageCount: Int): Observable<FollowingTopicListBean> {
        var map = HashMap<String, Any>()
        map.put("page", page)
        map.put("pageCount", pageCount)
        map.put("order", "yes")
        map.put("contentNumber", "no")
        return mService.getFollowingTopicList(uid, map)
    }

    fun getTopicCategory(): Observable<TopicCategoryBean> {
        return mService.getTopicCategory()
    }

    /**
     * id goes into a map here, while getTopicDetail passes its id as a direct argument.
     */
    fun getTopicLabels(id: String): Observable<TopicLabelsBean> {
        var map = HashMap<String, Any>()
        map.put("id", id)
        return mService.getTopicLabels(map)
    }

    /**
     * The only method in this class that calls mConfigService instead of mService.
     */
    fun getUrlconfig(): Observable<ConfigBean> {
        return mConfigService.getUrlconfig()
    }

    /**
     * uid is always sent, even when empty. No isEmpty check is made here, unlike getFollowData.
     */
    fun getSystemConfig(uid: String): Observable<SystemConfigBean> {
        var map = HashMap<String, Any>()
        map.put("uid", uid)
        return mService.getSystemConfig(map)
    }

    fun getTopicDetail(id: String): Observable<TopicDetailBean> {
        return mService.getTopicDetail(id)
    }

    /**
     * order is dropped when null. topicId is converted with toString, so 12 becomes "12" for the
     * service's first argument.
     */
    fun getTopicThread(topicId: Int, order: String?, type: String, labelId: Int, page: Int, pageCount: Int): Observable<TopicThreadBean> {
        var map = HashMap<String, Any>()
        map.put("page", page)
        map.put("pageCount", pageCount)
        map.put("type", type)
        order?.let { map.put("order", order) }
        // -1 means "no label". With labelId -1 the map holds only page, pageCount, type and any
        // order, while 0 or any other value is sent as labelId.
        if (labelId != -1)
            map.put("labelId", labelId)
        return mService.getTopicThread(topicId.toString(), map)
    }

    /**
     * This overload sends thread content and returns a BaseBean. threadId appears twice: once as
     * the string first argument and once as an Int map entry. subject, message and topicId are
     * always sent, and each of the five type and poll fields is dropped when null. Its parameter
     * list keeps it apart from getThread(threadId), which fetches a ThreadBean.
     */
    fun getThread(threadId: Int, subject: String, message: String, topicId: String, threadType: String?, title: String?, polloptions: String?, maxChoices: String?, expiration: String?): Observable<BaseBean> {
        var map = HashMap<String, Any>()
        map.put("threadId", threadId)
        map.put("subject", subject)
        map.put("message", message)
        map.put("topicId", topicId)
        threadType?.let { map.put("threadType", threadType) }
        title?.let { map.put("title", title) }
        polloptions?.let { map.put("polloptions", polloptions) }
        maxChoices?.let { map.put("maxChoices", maxChoices) }
        expiration?.let { map.put("expiration", expiration) }
        return mService.getThread(threadId.toString(), map)
    }

    /**
     * The Boolean becomes a string under the key "isCollecting". For example, true sends
     * isCollecting=yes and false sends isCollecting=no.
     */
    fun collectionOperation(id: String, isCollection: Boolean, type: String): Observable<BaseBean> {
        var map = HashMap<String, Any>()
        map.put("id", id)
        map.put("isCollecting", if (isCollection) "yes" else "no")
        map.put("type", type)
        return mService.collectionOperation(map)
    }

    /**
     * Converts the Int id to a string and passes it to the service.
     */
    fun getThread(threadId: Int): Observable<ThreadBean> {
        return mService.getThread(threadId.toString())
    }

    fun getThreadHotPosts(threadId: Int): Observable<ThreadHotPostsBean> {
        return mService.getThreadHotPosts(threadId.toString())
    }

    /**
     * rank is required and sent beside the paging pair. threadId goes to the service as a string
     * argument, not in the map.
     */
    fun getThreadPosts(threadId: Int, rank: String, page: Int, pageCount: Int): Observable<ThreadPostsBean> {
        var map = HashMap<String, Any>()
        map.put("page", page)
        map.put("pageCount", pageCount)
        map.put("rank", rank)
        return mService.getThreadPosts(threadId.toString(), map)
    }

    /**
     * authorId is dropped when null. In that case the map holds only page, pageCount and rank.
     */
    fun getThreadFloorOwnerPosts(threadId: Int, authorId: Int?, rank: String, page: Int, pageCount: Int): Observable<ThreadLzPostBean> {
        var map = HashMap<String, Any>()
        map.put("page", page)
        authorId?.let { map.put("authorId", authorId) }
        map.put("pageCount", pageCount)
        map.put("rank", rank)
        return mService.getThreadFloorOwnerPosts(threadId.toString(), map)
    }

    /**
     * postId and rootPid are each optional, and the text goes under "message". threadReply, by
     * contrast, requires both ids and uses "commentContent".
     */
    fun getThreadReply(threadId: Int, postId: String?, rootPid: String?, message: String): Observable<BaseBean> {
        var map = HashMap<String, Any>()
        postId?.let { map.put("postId", postId) }
        rootPid?.let { map.put("rootPid", rootPid) }
        map.put("message", message)
        return mService.getThreadReply(threadId.toString(), map)
    }

    fun getThreadSupport(threadId: Int): Observable<ThreadSupportBean> {
        return mService.getThreadSupport(threadId.toString())
    }

    /**
     * Both fields are required. The result type is FollowingBean rather than BaseBean.
     */
    fun followingTopic(topicId: Int, isFollowing: String): Observable<FollowingBean> {
        var map = HashMap<String, Any>()
        map.put("isFollowing", isFollowing)
        map.put("topicId", topicId)
        return mService.followingTopic(map)
    }

    fun getNoticePreview(): Observable<NoticePreviewBean> {
        return mService.getNoticePreview()
    }

    fun userSignIn(): Observable<SignInBean> {
        return mService.userSignIn()
    }

    fun getBlackList(): Observable<BlackListBean> {
        return mService.getBlackList()
    }

    /**
     * users is a single string placed under the literal key "users[]". This method does no
     * splitting or joining, so the string is sent as the caller built it.
     */
    fun blacklistUpdate(users: String, op: String): Observable<BaseBean> {
        var map = HashMap<String, Any>()
        map.put("users[]", users)
        map.put("op", op)
        return mService.blacklistUpdate(map)
    }

    fun userPermissions(): Observable<BaseBean> {
        return mService.userPermissions()
    }

    /**
     * full is always "no" and postId is optional. threadOppose builds the same map without the
     * full key.
     */
    fun threadSupport(threadId: String, postId: String?): Observable<BaseBean> {
        var map = HashMap<String, Any>()
        map.put("threadId", threadId)
        postId?.let { map.put("postId", postId) }
        map.put("full", "no")
        return mService.threadSupport(map)
    }

    /**
     * Carries the same threadId and optional postId as threadSupport, with no fixed fields.
     */
    fun threadOppose(threadId: String, postId: String?): Observable<BaseBean> {
        var map = HashMap<String, Any>()
        map.put("threadId", threadId)
        postId?.let { map.put("postId", postId) }
        return mService.threadOppose(map)
    }

    /**
     * uid goes into the map here. getThreadList and getReplyList instead pass the user id as a
     * separate service argument.
     */
    fun getUserFengTalk(uid: String, page: Int, pageCount: Int): Observable<FengTalkBean> {
        var map = HashMap<String, Any>()
        map.put("page", page)
        map.put("pageCount", pageCount)
        map.put("uid", uid)
        return mService.getUserFengTalk(map)
    }

    /**
     * Same fields as getUserFengTalk, sent to a different service method that returns PostsBean.
     */
    fun getUserFengTalkPosts(uid: String, page: Int, pageCount: Int): Observable<PostsBean> {
        var map = HashMap<String, Any>()
        map.put("page", page)
        map.put("pageCount", pageCount)
        map.put("uid", uid)
        return mService.getUserFengTalkPosts(map)
    }

    /**
     * Only the paging pair is in the map. userId is the service's first argument.
     */
    fun getThreadList(userId: String, page: Int, pageCount: Int): Observable<ThreadListBean> {
        var map = HashMap<String, Any>()
        map.put("page", page)
        map.put("pageCount", pageCount)
        return mService.getThreadList(userId, map)
    }

    fun getReplyList(userId: String, page: Int, pageCount: Int): Observable<PostsBean> {
        var map = HashMap<String, Any>()
        map.put("page", page)
        map.put("pageCount", pageCount)
        return mService.getReplyList(userId, map)
    }

    /**
     * Takes no user id. Only paging is sent.
     */
    fun getContributeArticles(page: Int, pageCount: Int): Observable<ContributeArticlesBean> {
        var map = HashMap<String, Any>()
        map.put("page", page)
        map.put("pageCount", pageCount)
        return mService.getContributeArticles(map)
    }

    fun getContributePosts(page: Int, pageCount: Int): Observable<PostsBean> {
        var map = HashMap<String, Any>()
        map.put("page", page)
        map.put("pageCount", pageCount)
        return mService.getContributePosts(map)
    }

    /**
     * userId is passed to the service directly, and only paging goes in the map.
     */
    fun getAlbumList(userId: String, page: Int, pageCount: Int): Observable<AlbumListBean> {
        var map = HashMap<String, Any>()
        map.put("page", page)
        map.put("pageCount", pageCount)
        return mService.getAlbumList(userId, map)
    }

    /**
     * Like getUserFengTalk, this puts uid in the map next to page and pageCount.
     */
    fun getTransaction(uid: String, page: Int, pageCount: Int): Observable<TransactionBean> {
        var map = HashMap<String, Any>()
        map.put("page", page)
        map.put("pageCount", pageCount)
        map.put("uid", uid)
        return mService.getTransaction(map)
    }

    fun getTransactionPosts(uid: String, page: Int, pageCount: Int): Observable<PostsBean> {
        var map = HashMap<String, Any>()
        map.put("page", page)
        map.put("pageCount", pageCount)
        map.put("uid", uid)
        return mService.getTransactionPosts(map)
    }

    /**
     * uid is a separate argument here, and getFollowedUserList has the same shape.
     */
    fun getFollowingUserList(uid: String, page: Int, pageCount: Int): Observable<FollowingUserBean> {
        var map = HashMap<String, Any>()
        map.put("page", page)
        map.put("pageCount", pageCount)
        return mService.getFollowingUserList(uid, map)
    }

    fun getFollowedUserList(uid: String, page: Int, pageCount: Int): Observable<FollowingUserBean> {
        var map = HashMap<String, Any>()
        map.put("page", page)
        map.put("pageCount", pageCount)
        return mService.getFollowedUserList(uid, map)
    }

    /**
     * type is always sent. uid is passed outside the map.
     */
    fun getCollectionList(uid: String, type: String, page: Int, pageCount: Int): Observable<CollectionBean> {
        var map = HashMap<String, Any>()
        map.put("page", page)
        map.put("pageCount", pageCount)
        map.put("type", type)
        return mService.getCollectionList(uid, map)
    }


    /**
     * type is used as the key itself, with the value "yes". For example, type "x" adds x=yes to
     * page and pageCount, and a null type sends only the paging pair.
     */
    fun getDraftsList(type: String?, page: Int, pageCount: Int): Observable<DraftsListBean> {
        var map = HashMap<String, Any>()
        map.put("page", page)
        map.put("pageCount", pageCount)
        type?.let { map.put(type, "yes") }
        return mService.getDraftsList(map)
    }

    /**
     * 上传图片
     */
    fun attachmentImage(image: File): Observable<AttachmentImageBean> {
        // Builds a single multipart part named "image", using image.name as its filename. The
        // media type is always "image/png", whatever the file holds. OkHttp reads the file when
        // the body is written rather than here, so the file has to exist at that point.
        val body = MultipartBody.Part.createFormData(
            "image",
            image.name,
            RequestBody.create("image/png".toMediaTypeOrNull(), image)
        )
        return mService.attachmentImage(body)
    }

    /**
     * 评论或回复帖子
     */
    fun threadReply(
        threadId: String,
        postId: String,
        rootPid: String,
        message: String
    ): Observable<BaseBean> {
        // Both ids are required and the text goes under "commentContent". threadId reaches the
        // service as its own argument.
        var map = HashMap<String, Any>()
        map.put("postId", postId)
        map.put("rootPid", rootPid)
        map.put("commentContent", message)
        return mService.threadReply(threadId, map)
    }

    fun getCategoryTopicMap(): Observable<CategoryTopicBean> {
        return mService.getCategoryTopicMap()
    }

    fun getFengTypeHot(): Observable<FengTypeHotBean> {
        return mService.getFengTypeHot()
    }

    fun getCreateLabels(): Observable<CreateTopicBean> {
        return mService.getCreateLabels()
    }

    fun createThreadDraft(
        topicId: String,
        subject: String,
        content: String,
        threadType: String,
        title: String,
        polloptions: ArrayList<String>,
        maxChoices: String,
        expiration: String,
        typeIds: String,
        fengTypeId: String
    ): Observable<CreateThreadDraftBean> {
        // topicId, threadType, maxChoices, expiration and fengTypeId are left out when
        // StringUtils.isEmpty reports them empty. subject, content, title and typeIds are always
        // sent, even as empty strings. This whole block is repeated in threadDraft and
        // threadDraftPublish, so any key change has to be made in all three.
        var map = HashMap<String, Any>()
        if (!StringUtils.isEmpty(topicId))
            map.put("topicId", topicId)
        map.put("subject", subject)
        map.put("content", content)
        if (!StringUtils.isEmpty(threadType))
            map.put("threadType", threadType)
        map.put("title", title)
        // The whole ArrayList is stored as one map value, not as separate entries. For example,
        // two options give a single "polloptions" entry holding both strings, and an empty list
        // adds nothing.
        if (polloptions.size != 0)
            map.put("polloptions", polloptions)
        if (!StringUtils.isEmpty(maxChoices))
            map.put("maxChoices", maxChoices)
        if (!StringUtils.isEmpty(expiration))
            map.put("expiration", expiration)
        map.put("typeIds", typeIds)
        if (!StringUtils.isEmpty(fengTypeId))
            map.put("fengTypeId", fengTypeId)
        return mService.createThreadDraft(map)
    }


    /**
     * 草稿
     */
    fun threadDraft(
        threadId: String,
        topicId: String,
        subject: String,
        content: String,
        threadType: String,
        title: String,
        polloptions: ArrayList<String>,
        maxChoices: String,
        expiration: String,
        typeIds: String,
        fengTypeId: String
    ): Observable<BaseBean> {
        // Builds the same map as createThreadDraft. threadId is not put in the map; it is passed
        // to the service as a separate argument.
        var map = HashMap<String, Any>()
        if (!StringUtils.isEmpty(topicId))
            map.put("topicId", topicId)
        map.put("subject", subject)
        map.put("content", content)
        if (!StringUtils.isEmpty(threadType))
            map.put("threadType", threadType)
        map.put("title", title)
        if (polloptions.size != 0)
            map.put("polloptions", polloptions)
        if (!StringUtils.isEmpty(maxChoices))
            map.put("maxChoices", maxChoices)
        if (!StringUtils.isEmpty(expiration))
            map.put("expiration", expiration)
        map.put("typeIds", typeIds)
        if (!StringUtils.isEmpty(fengTypeId))
            map.put("fengTypeId", fengTypeId)
        return mService.threadDraft(threadId, map)
    }

    /**
     * 草稿变帖子
     */
    fun threadDraftPublish(
        threadId: String,
        topicId: String,
        subject: String,
        content: String,
        threadType: String,
        title: String,
        polloptions: ArrayList<String>,
        maxChoices: String,
        expiration: String,
        typeIds: String,
        fengTypeId: String
    ): Observable<BaseBean> {
        // Builds the same map a third time. Only the service method differs from threadDraft, and
        // threadId again travels outside the map.
        var map = HashMap<String, Any>()
        if (!StringUtils.isEmpty(topicId))
            map.put("topicId", topicId)
        map.put("subject", subject)
        map.put("content", content)
        if (!StringUtils.isEmpty(threadType))
            map.put("threadType", threadType)
        map.put("title", title)
        if (polloptions.size != 0)
            map.put("polloptions", polloptions)
        if (!StringUtils.isEmpty(maxChoices))
            map.put("maxChoices", maxChoices)
        if (!StringUtils.isEmpty(expiration))
            map.put("expiration", expiration)
        map.put("typeIds", typeIds)
        if (!StringUtils.isEmpty(fengTypeId))
            map.put("fengTypeId", fengTypeId)
        return mService.threadDraftPublish(threadId, map)

    }

    /**
     * 获取草稿详情
     */
    fun getThreadDraft(threadId: String): Observable<ThreadDraftBean> {
        // threadId is the only argument and is passed straight through.
        return mService.getThreadDraft(threadId)
    }

    /**
     * 删除草稿
     */
    fun deleteThreadDraft(threadId: String): Observable<BaseBean> {
        // Takes only the draft's threadId and returns a plain BaseBean.
        return mService.deleteThreadDraft(threadId)
    }

    fun getNoticeChatList(): Observable<NoticeChatListBean> {
        return mService.getNoticeChatList()
    }

    /**
     * pageCount is fixed at 15 and is not a parameter. chatWith, lastUuid and direction are always
     * sent as given, including empty strings.
     */
    fun getChatLog(chatWith: String, lastUuid: String, direction: String): Observable<ChatLogBean> {
        var map = HashMap<String, Any>()
        map.put("chatWith", chatWith)
        map.put("lastUuid", lastUuid)
        map.put("direction", direction)
        map.put("pageCount", 15)
        return mService.getChatLog(map)
    }

    /**
     * chatWith is the only field and is always sent.
     */
    fun chatList(chatWith: String): Observable<BaseBean> {
        var map = HashMap<String, Any>()
        map.put("chatWith", chatWith)
        return mService.chatList(map)
    }

    fun sendIM(
        message: String,
        receiver: String,
        contentType: String,
        height: String,
        width: String
    ): Observable<BaseBean> {
        // receiveType is always "to_user". height and width are each added only when non-empty, so
        // a caller can pass "" for both and send neither.
        var map = HashMap<String, Any>()
        map.put("message", message)
        map.put("receiver", receiver)
        map.put("contentType", contentType)
        map.put("receiveType", "to_user")
        if (!StringUtils.isEmpty(height))
            map.put("height", height)
        if (!StringUtils.isEmpty(width))
            map.put("width", width)
        return mService.sendIM(map)
    }

    fun getNoticeList(noticeType: String, page: Int): Observable<NoticeListBean> {
        // pageCount is fixed at 15, so only page varies between calls.
        var map = HashMap<String, Any>()
        map.put("noticeType", noticeType)
        map.put("page", page)
        map.put("pageCount", 15)
        return mService.getNoticeList(map)
    }

    fun setUserAvatar(image: File): Observable<BaseBean> {
        // Same multipart setup as attachmentImage: a single "image" part labelled "image/png".
        val body = MultipartBody.Part.createFormData(
            "image",
            image.name,
            RequestBody.create("image/png".toMediaTypeOrNull(), image)
        )
        return mService.setUserAvatar(body)
    }

    fun setUserInfo(
        userName: String?,
        signature: String?,
        sex: String?,
        birthYear: Int?,
        birthMonth: Int?,
        birthDay: Int?
    ): Observable<BaseBean> {
        // Every field is optional and dropped when null. With only signature set, the map has one
        // entry; with all six null, an empty map is sent. The three birth parts go in as Ints, not
        // strings.
        var map = HashMap<String, Any>()
        userName?.let { map.put("userName", userName) }
        signature?.let { map.put("signature", signature) }
        sex?.let { map.put("sex", sex) }
        birthYear?.let { map.put("birthYear", birthYear) }
        birthMonth?.let { map.put("birthMonth", birthMonth) }
        birthDay?.let { map.put("birthDay", birthDay) }
        return mService.setUserInfo(map)
    }

    /**
     * userId is passed straight through rather than in a map.
     */
    fun getUserInfo(userId: String): Observable<UserBean> {
        return mService.getUserInfo(userId)
    }

    /**
     * specialId is passed directly to the service.
     */
    fun getSpecialDetail(specialId: String): Observable<SpecialDetailBean> {
        return mService.getSpecialDetail(specialId)
    }

    fun getSpecialNewsList(): Observable<SpecialBean> {
        return mService.getSpecialNewsList()
    }

    /**
     * All three values are required. order is sent as the caller gives it.
     */
    fun getSearchHot(page: Int, pageCount: Int, order: String): Observable<SearchHotBean> {
        var map = HashMap<String, Any>()
        map.put("page", page)
        map.put("pageCount", pageCount)
        map.put("order", order)
        return mService.getSearchHot(map)
    }

    /**
     * keyword and type are both required and sent unchanged, with no trimming here.
     */
    fun searchAdvice(keyword: String, type: String): Observable<SearchAdviceBean> {
        var map = HashMap<String, Any>()
        map.put("keyword", keyword)
        map.put("type", type)
        return mService.searchAdvice(map)
    }

    /**
     * keyword is always sent, even when empty, along with the paging pair.
     */
    fun getSearchResult(keyword: String, page: Int, pageCount: Int): Observable<SearchResultBean> {
        var map = HashMap<String, Any>()
        map.put("keyword", keyword)
        map.put("page", page)
        map.put("pageCount", pageCount)
        return mService.getSearchResult(map)
    }

    fun getSearchResultThread(
        keyword: String,
        page: Int,
        pageCount: Int,
        order: String?,
        timeLimit: String?
    ): Observable<SearchResultThreadBean> {
        // keyword and paging are always sent. order and timeLimit are each dropped when null.
        var map = HashMap<String, Any>()
        map.put("keyword", keyword)
        map.put("page", page)
        map.put("pageCount", pageCount)
        order?.let { map.put("order", order) }
        timeLimit?.let { map.put("timeLimit", timeLimit) }
        return mService.getSearchResultThread(map)
    }

    fun getSearchResultTopic(
        keyword: String,
        page: Int,
        pageCount: Int
    ): Observable<SearchResultTopicBean> {
        // Same three fields as getSearchResult, aimed at the topic search call.
        var map = HashMap<String, Any>()
        map.put("keyword", keyword)
        map.put("page", page)
        map.put("pageCount", pageCount)
        return mService.getSearchResultTopic(map)
    }

    fun getSearchResultUser(
        keyword: String,
        page: Int,
        pageCount: Int
    ): Observable<SearchResultUserBean> {
        // Same fields again, for the user search call.
        var map = HashMap<String, Any>()
        map.put("keyword", keyword)
        map.put("page", page)
        map.put("pageCount", pageCount)
        return mService.getSearchResultUser(map)
    }

    /**
     * threadId is passed directly. The result is a ThreadEditBean rather than a BaseBean.
     */
    fun editThread(threadId: String): Observable<ThreadEditBean> {
        return mService.editThread(threadId)
    }

    fun contentIntroduction(topicId: String): Observable<ContentIntroductionBean> {
        // topicId is sent under the key "id".
        var map = HashMap<String, Any>()
        map.put("id", topicId)
        return mService.contentIntroduction(map)
    }

    fun authCaptcha(): Observable<CaptchaBean> {
        return mService.authCaptcha()
    }

    fun userConfig(): Observable<UserConfigBean> {
        return mService.userConfig()
    }

    fun setUserConfig(
        recAt: String,
        recChat: String,
        recReply: String,
        recSupport: String
    ): Observable<BaseBean> {
        // All four flags are required strings and are sent exactly as given.
        var map = HashMap<String, Any>()
        map.put("recAt", recAt)
        map.put("recChat", recChat)
        map.put("recReply", recReply)
        map.put("recSupport", recSupport)
        return mService.setUserConfig(map)
    }

    /**
     * account is the only field and is always sent.
     */
    fun accountProfile(account: String): Observable<AccountProfileBean> {
        var map = HashMap<String, Any>()
        map.put("account", account)
        return mService.accountProfile(map)
    }

    fun userInfoSecurity(): Observable<UserSecurityBean> {
        return mService.userInfoSecurity()
    }

    fun accountToken(
        account: String,
        captcha: String,
        t: String,
        tokenType: String
    ): Observable<BaseBean> {
        // All four fields are required. captcha and t are plain strings, and no check is made on
        // them here.
        var map = HashMap<String, Any>()
        map.put("account", account)
        map.put("captcha", captcha)
        map.put("t", t)
        map.put("tokenType", tokenType)
        return mService.accountToken(map)
    }

    fun accountVerify(
        account: String,
        tokenType: String,
        verifyToken: String
    ): Observable<BaseBean> {
        // verifyToken is sent under its own name, alongside account and tokenType.
        var map = HashMap<String, Any>()
        map.put("account", account)
        map.put("tokenType", tokenType)
        map.put("verifyToken", verifyToken)
        return mService.accountVerify(map)
    }

    fun resetPassword(
        account: String,
        code: String,
        codeType: String,
        newPassword: String
    ): Observable<BaseBean> {
        // code and codeType use the same key names as verifyToken. newPassword is sent as given.
        var map = HashMap<String, Any>()
        map.put("account", account)
        map.put("code", code)
        map.put("codeType", codeType)
        map.put("newPassword", newPassword)
        return mService.resetPassword(map)
    }

    fun threadReportReasons(): Observable<ReportBean> {
        return mService.threadReportReasons()
    }

    fun threadReport(threadId: String, postId: String?, reason: String): Observable<BaseBean> {
        // reason goes under "reportReason". postId is optional, and threadId is always present.
        var map = HashMap<String, Any>()
        map.put("threadId", threadId)
        postId?.let { map.put("postId", postId) }
        map.put("reportReason", reason)
        return mService.threadReport(map)
    }

    /**
     * tid is the service's only argument.
     */
    fun deleteThread(tid: String): Observable<BaseBean> {
        return mService.deleteThread(tid)
    }

    fun qrcode(code: String, qrtoken: String): Observable<BaseBean> {
        // code and qrtoken are both required and forwarded unchanged.
        var map = HashMap<String, Any>()
        map.put("code", code)
        map.put("qrtoken", qrtoken)
        return mService.qrcode(map)
    }
}
