/*
 * Declares the app's REST endpoints for Retrofit, which builds the implementation from these
 * annotations. Each path is relative to the Retrofit base URL. @Path values fill the braces,
 * @QueryMap entries become query parameters, @FieldMap entries become a form-encoded body, and
 * @Part sends a multipart upload. Every method returns an RxJava 1 Observable that, through an
 * RxJava call adapter, runs the request when subscribed and emits the response body converted to
 * the named bean. Several endpoints share a path and differ only by HTTP verb, which selects
 * reading, creating, changing or deleting.
 */
package com.seldato.net

import com.seldato.basic.base.BaseBean
import com.seldato.basic.bean.LoginBean
import com.seldato.bean.AccountProfileBean
import com.seldato.bean.ActiveLastBean
import com.seldato.bean.AlbumListBean
import com.seldato.bean.AppVersionBean
import com.seldato.bean.AttachmentImageBean
import com.seldato.bean.AttendanceBean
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
import com.seldato.bean.FeedBean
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

import java.util.HashMap

import okhttp3.MultipartBody

import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.QueryMap

import rx.Observable

interface ApiService {
    /**
     * Map values are sent in their string form. Retrofit rejects a null key or value in a query or
     * field map with an IllegalArgumentException when the request is built.
     */
    @GET("version/check")
    fun checkAppVersion(@QueryMap maps: HashMap<String, Any>): Observable<AppVersionBean>

    //评论
    @POST("v1/thread/{threadId}/reply")
    @FormUrlEncoded
    fun threadReply(@Path("threadId") threadId: String, @FieldMap maps: HashMap<String, Any>): Observable<BaseBean>

    /**
     * Same query-map pattern: an empty map sends the bare path with no query string.
     */
    @GET("system/config")
    fun getSystemConfig(@QueryMap maps: HashMap<String, Any>): Observable<SystemConfigBean>

    @GET("urlconfig")
    fun getUrlconfig(): Observable<ConfigBean>

    //Search
    @GET("v1/search/recommended")
    fun getSearchRecommended(): Observable<SearchRecommendedBean>

    @GET("v1/search/hot")
    fun getSearchHot(@QueryMap maps: HashMap<String, Any>): Observable<SearchHotBean>

    @GET("v1/search/advice")
    fun searchAdvice(@QueryMap maps: HashMap<String, Any>): Observable<SearchAdviceBean>

    /**
     * Aggregate search; the threadList, topicList and userList endpoints below each return one
     * kind of result with its own bean.
     */
    @GET("v1/search/all")
    fun getSearchResult(@QueryMap maps: HashMap<String, Any>): Observable<SearchResultBean>

    @GET("v1/search/threadList")
    fun getSearchResultThread(@QueryMap maps: HashMap<String, Any>): Observable<SearchResultThreadBean>

    @GET("v1/search/topicList")
    fun getSearchResultTopic(@QueryMap maps: HashMap<String, Any>): Observable<SearchResultTopicBean>

    @GET("v1/search/userList")
    fun getSearchResultUser(@QueryMap maps: HashMap<String, Any>): Observable<SearchResultUserBean>

    /***************************************************** 00 启动页接口 ***********************************************************/
    @GET("v1/auth/captcha")
    fun authCaptcha(): Observable<CaptchaBean>

    /**
     * Sends no parameters; the response is read only as the generic BaseBean.
     */
    @GET("v1/admin/user/system/user/permissions")
    fun userPermissions(): Observable<BaseBean>

    @POST("v1/sms/authCode")
    @FormUrlEncoded
    fun authCode(@FieldMap maps: HashMap<String, Any>): Observable<BaseBean>

    @POST("v1/sms/check")
    @FormUrlEncoded
    fun verifyToken(@FieldMap maps: HashMap<String, Any>): Observable<BaseBean>

    /**
     * signin, signinByToken and register all return LoginBean, so callers can handle the three
     * responses with one type.
     */
    @POST("v1/auth/signin")
    @FormUrlEncoded
    fun signin(@FieldMap maps: HashMap<String, Any>): Observable<LoginBean>

    @POST("v1/auth/signin_by_token")
    @FormUrlEncoded
    fun signinByToken(@FieldMap maps: HashMap<String, Any>): Observable<LoginBean>

    @POST("v1/auth/register")
    @FormUrlEncoded
    fun register(@FieldMap maps: HashMap<String, Any>): Observable<LoginBean>

    @POST("v1/auth/qrcode")
    @FormUrlEncoded
    fun qrcode(@FieldMap maps: HashMap<String, Any>): Observable<BaseBean>

    /**
     * POST binds a phone number; changeBindPhone below sends the same path with PUT, and only the
     * verb tells the server which operation is meant.
     */
    @POST("v1/auth/bind_phone")
    @FormUrlEncoded
    fun bindPhone(@FieldMap maps: HashMap<String, Any>): Observable<BaseBean>

    /**
     * The email binding endpoints further down use the same POST-then-PUT split on one path.
     */
    @PUT("v1/auth/bind_phone")
    @FormUrlEncoded
    fun changeBindPhone(@FieldMap maps: HashMap<String, Any>): Observable<BaseBean>

    /***************************************************** 01 首页接口 ***********************************************************/
    @GET("v1/user/homePageInfo")
    fun getHomePageInfo(): Observable<HomePageInfoBean>


    /**
     * POST on this path performs today's sign-in; userSignIn is the one the Mine tab's check-in
     * button calls.
     */
    @POST("v1/attendance/userSignIn")
    fun attendanceSignIn(): Observable<AttendanceBean>

    /**
     * Same verb and path as attendanceSignIn; only the bean that the response body is converted to
     * differs.
     */
    @POST("v1/attendance/userSignIn")
    fun userSignIn(): Observable<SignInBean>

    // 数据分析
    @GET("v1/user/transaction")
    fun getTransaction(@QueryMap maps: HashMap<String, Any>): Observable<TransactionBean>

    /**
     * Parsed into the PostsBean that the reply, contribution and fengtalk post lists also use.
     */
    @GET("v1/user/transaction/post")
    fun getTransactionPosts(@QueryMap maps: HashMap<String, Any>): Observable<PostsBean>

    /**
     * userId is put into the path URL-encoded, so a value containing a slash becomes %2F and stays
     * one segment.
     */
    @GET("v1/user/{userId}/replyList")
    fun getReplyList(@Path("userId") userId: String, @QueryMap maps: HashMap<String, Any>): Observable<PostsBean>

    /***************************************************** 02 关注接口 ***********************************************************/
    @GET("v1/feedServer/steam")
    fun getFollowData(@QueryMap maps: HashMap<String, Any>): Observable<FollowBean>

    @GET("v1/fengtype/hot")
    fun getFengTypeHot(): Observable<FengTypeHotBean>

    @GET("v1/flow/excellent")
    fun getExcellent(): Observable<ExcellentBean>

    @GET("v1/yesfeng/yesList")
    fun getYesList(@QueryMap maps: HashMap<String, Any>): Observable<YesListBean>

    /**
     * Chat history is read here with query values; sending a message goes through sendIM's form
     * POST.
     */
    @GET("v1/chat/log")
    fun getChatLog(@QueryMap maps: HashMap<String, Any>): Observable<ChatLogBean>

    /***************************************************** 03 推荐接口 ***********************************************************/
    @GET("v1/content/list")
    fun getCotentList(@QueryMap maps: HashMap<String, Any>): Observable<RecommendBean>

    /***************************************************** 04 风燃接口 ***********************************************************/
    @GET("v1/special/list")
    fun getSpecialList(@QueryMap maps: HashMap<String, Any>): Observable<SpecialBean>

    /**
     * Detail for one special, keyed by a path segment; the list endpoints around it share
     * SpecialBean.
     */
    @GET("v1/special/{specialId}/detail")
    fun getSpecialDetail(@Path("specialId") specialId: String): Observable<SpecialDetailBean>

    /**
     * Same SpecialBean as getSpecialList, but with no query map, so no query values can be passed.
     */
    @GET("v1/special/news/list")
    fun getSpecialNewsList(): Observable<SpecialBean>

    @GET("v1/notice/chatList")
    fun getNoticeChatList(): Observable<NoticeChatListBean>

    /**
     * Notices take their filter values from the map, while the chat list and the preview take
     * none.
     */
    @GET("v1/notice/list")
    fun getNoticeList(@QueryMap maps: HashMap<String, Any>): Observable<NoticeListBean>

    @GET("v1/notice/preview")
    fun getNoticePreview(): Observable<NoticePreviewBean>

    //发布风馈
    @POST("v1/thread/draft/create")
    @FormUrlEncoded
    fun createThreadDraft(@FieldMap maps: HashMap<String, Any>): Observable<CreateThreadDraftBean>

    /**
     * The draft endpoints below name a single draft by the {threadId} path segment.
     */
    @GET("v1/thread/drafts/list")
    fun getDraftsList(@QueryMap maps: HashMap<String, Any>): Observable<DraftsListBean>

    @GET("v1/thread/create/labels")
    fun getCreateLabels(): Observable<CreateTopicBean>


    //编辑草稿风馈
    @GET("v1/thread/draft/{threadId}")
    fun getThreadDraft(@Path("threadId") threadId: String): Observable<ThreadDraftBean>

    /**
     * DELETE carries no body; the draft is identified only by its path segment.
     */
    @DELETE("v1/thread/draft/{threadId}")
    fun deleteThreadDraft(@Path("threadId") threadId: String): Observable<BaseBean>

    /**
     * PUT on the same draft path updates the draft from the form fields, while GET reads it and
     * DELETE removes it.
     */
    @PUT("v1/thread/draft/{threadId}")
    @FormUrlEncoded
    fun threadDraft(@Path("threadId") threadId: String, @FieldMap maps: HashMap<String, Any>): Observable<BaseBean>

    @GET("v1/topic/labels")
    fun getTopicLabels(@QueryMap maps: HashMap<String, Any>): Observable<TopicLabelsBean>

    @Multipart
    @POST("v1/attachment/image")
    fun attachmentImage(@Part image: MultipartBody.Part): Observable<AttachmentImageBean>

    /**
     * Publishing is a separate POST under the draft path, and it sends the final form fields with
     * it.
     */
    @POST("v1/thread/draft/{threadId}/publish")
    @FormUrlEncoded
    fun threadDraftPublish(@Path("threadId") threadId: String, @FieldMap maps: HashMap<String, Any>): Observable<BaseBean>

    //编辑发布已发布的风馈
    @GET("v1/thread/edit/{threadId}")
    fun editThread(@Path("threadId") threadId: String): Observable<ThreadEditBean>

    /**
     * This overload shares its name with the GET getThread below, but it sends a PUT with form
     * fields and returns only a BaseBean; Kotlin picks it by the extra map argument.
     */
    @PUT("v1/thread/{threadId}")
    @FormUrlEncoded
    fun getThread(@Path("threadId") threadId: String, @FieldMap maps: HashMap<String, Any>): Observable<BaseBean>

    //删除帖子
    @DELETE("v1/thread/{threadId}")
    fun deleteThread(@Path("threadId") threadId: String): Observable<BaseBean>


    /***************************************************** 05 风馈接口 ***********************************************************/
    //主题帖
    @GET("v1/thread/{tid}")
    fun getThread(@Path("tid") tid: String): Observable<ThreadBean>

    //支持
    @POST("v1/thread/support")
    @FormUrlEncoded
    fun threadSupport(@FieldMap maps: HashMap<String, Any>): Observable<BaseBean>

    //反对
    @POST("v1/thread/oppose")
    @FormUrlEncoded
    fun threadOppose(@FieldMap maps: HashMap<String, Any>): Observable<BaseBean>

    //举报帖子
    @POST("v1/thread/report")
    @FormUrlEncoded
    fun threadReport(@FieldMap maps: HashMap<String, Any>): Observable<BaseBean>

    //举报原因
    @GET("v1/thread/report/reasons")
    fun threadReportReasons(): Observable<ReportBean>

    //回复列表
    @GET("v1/thread/{threadId}/posts")
    fun getThreadPosts(@Path("threadId") threadId: String, @QueryMap maps: HashMap<String, Any>): Observable<ThreadPostsBean>

    //楼主更多
    @GET("v1/thread/{threadId}/floorOwnerPosts")
    fun getThreadFloorOwnerPosts(@Path("threadId") threadId: String, @QueryMap maps: HashMap<String, Any>): Observable<ThreadLzPostBean>

    @GET("v1/thread/{id}/support")
    fun getThreadSupport(@Path("id") threadId: String): Observable<ThreadSupportBean>

    //热回帖
    @GET("v1/thread/{threadId}/hotPosts")
    fun getThreadHotPosts(@Path("threadId") threadId: String): Observable<ThreadHotPostsBean>

    //赐个痛快
    @POST("v1/thread/{threadId}/reply")
    @FormUrlEncoded
    fun getThreadReply(@Path("threadId") threadId: String, @FieldMap maps: HashMap<String, Any>): Observable<BaseBean>

    /***************************************************** 06 风馈数资讯艺接口 ***********************************************************/
    @GET("v2/content/type/list")
    fun getTypeContentList(@QueryMap maps: HashMap<String, Any>): Observable<TypeContentBean>

    /***************************************************** 07 话题组接口 ***********************************************************/
    @GET("v1/topic/category_topic_map")
    fun getCategoryTopicMap(): Observable<CategoryTopicBean>

    @GET("v1/topic/category")
    fun getTopicCategory(): Observable<TopicCategoryBean>

    @GET("v1/content/types")
    fun getContentTypes(): Observable<ContentTypesBean>

    // 话题类型介绍
    @GET("v1/content/introduction")
    fun contentIntroduction(@QueryMap maps: HashMap<String, Any>): Observable<ContentIntroductionBean>

    //话题推荐
    @GET("v1/flow/topic/excellent")
    fun getTopicExcellent(): Observable<TopicExcellentBean>

    //风馈话题feed流
    @GET("v1/flow/topic/feed")
    fun getFeed(@QueryMap maps: HashMap<String, Any>): Observable<FeedBean>

    //风馈话题feedUser
    @GET("v1/flow/topic/feedUser")
    fun getFeedUser(@QueryMap maps: HashMap<String, Any>): Observable<FeedUserBean>

    /**
     * topicId fills both this detail path and the thread list below it, which also takes a query
     * map.
     */
    @GET("v1/topic/{topicId}/detail")
    fun getTopicDetail(@Path("topicId") topicId: String): Observable<TopicDetailBean>

    @GET("v1/topic/{topicId}/thread")
    fun getTopicThread(@Path("topicId") topicId: String, @QueryMap maps: HashMap<String, Any>): Observable<TopicThreadBean>

    @GET("v1/topic/user/active/last")
    fun getActiveLast(): Observable<ActiveLastBean>

    @PUT("1/chat/list")
    @FormUrlEncoded
    fun chatList(@FieldMap maps: HashMap<String, Any>): Observable<BaseBean>

    /**
     * All collecting changes go through one PUT path; what changes is carried only in the form
     * fields.
     */
    @PUT("v1/user/collecting/operation")
    @FormUrlEncoded
    fun collectionOperation(@FieldMap maps: HashMap<String, Any>): Observable<BaseBean>

    /**
     * A user's collections.
     */
    @GET("v1/user/{userId}/collection/list")
    fun getCollectionList(@Path("userId") userId: String, @QueryMap maps: HashMap<String, Any>): Observable<CollectionBean>

    // 投稿
    @GET("v1/user/contribute/articles")
    fun getContributeArticles(@QueryMap maps: HashMap<String, Any>): Observable<ContributeArticlesBean>

    /**
     * Contributed posts share PostsBean with the reply and fengtalk post lists, while contributed
     * articles use their own bean.
     */
    @GET("v1/user/contribute/posts")
    fun getContributePosts(@QueryMap maps: HashMap<String, Any>): Observable<PostsBean>

    /**
     * Following a topic returns FollowingBean, while following a user further down returns only
     * BaseBean.
     */
    @PUT("v1/user/following/topic")
    @FormUrlEncoded
    fun followingTopic(@FieldMap maps: HashMap<String, Any>): Observable<FollowingBean>

    @GET("v1/user/fengtalk")
    fun getUserFengTalk(@QueryMap maps: HashMap<String, Any>): Observable<FengTalkBean>

    /**
     * The posts side of fengtalk, split from getUserFengTalk above by path and bean.
     */
    @GET("v1/user/fengtalk/posts")
    fun getUserFengTalkPosts(@QueryMap maps: HashMap<String, Any>): Observable<PostsBean>

    @GET("v1/user/{userId}/albumList")
    fun getAlbumList(@Path("userId") userId: String, @QueryMap maps: HashMap<String, Any>): Observable<AlbumListBean>

    /**
     * User-scoped lists take the user in the path and their remaining query values from the map.
     */
    @GET("v1/user/{userId}/threadList")
    fun getThreadList(@Path("userId") userId: String, @QueryMap maps: HashMap<String, Any>): Observable<ThreadListBean>

    /**
     * Another user's home page, parsed into the same HomePageInfoBean as getHomePageInfo, which
     * takes no id.
     */
    @GET("v1/user/{userId}/homePageInfo")
    fun getUserHomePageInfo(@Path("userId") userId: String): Observable<HomePageInfoBean>

    /***************************************************** 08 我的接口 ***********************************************************/
    @GET("v1/user/{userId}/followed/userList")
    fun getFollowedUserList(@Path("userId") userId: String, @QueryMap maps: HashMap<String, Any>): Observable<FollowingUserBean>

    /**
     * Differs from getFollowedUserList only by the followed/following segment; both fill
     * FollowingUserBean.
     */
    @GET("v1/user/{userId}/following/userList")
    fun getFollowingUserList(@Path("userId") userId: String, @QueryMap maps: HashMap<String, Any>): Observable<FollowingUserBean>


    @GET("v1/user/{userId}/following/topicList")
    fun getFollowingTopicList(@Path("userId") userId: String, @QueryMap maps: HashMap<String, Any>): Observable<FollowingTopicListBean>

    /**
     * Read here with a GET and no query map; changes go through blacklistUpdate's form POST.
     */
    @GET("v1/user/blacklist/list")
    fun getBlackList(): Observable<BlackListBean>

    @POST("v1/user/blacklist/update")
    @FormUrlEncoded
    fun blacklistUpdate(@FieldMap maps: HashMap<String, Any>): Observable<BaseBean>

    @PUT("v1/user/following/user")
    @FormUrlEncoded
    fun following(@FieldMap maps: HashMap<String, Any>): Observable<BaseBean>

    /**
     * POST writes the user config, and userConfig further down reads the same path with GET.
     */
    @POST("v1/user/config")
    @FormUrlEncoded
    fun setUserConfig(@FieldMap maps: HashMap<String, Any>): Observable<BaseBean>

    /**
     * Writes profile fields by form POST; reading a profile goes through getUserInfo, with the
     * user id in the path instead.
     */
    @POST("v1/user/info")
    @FormUrlEncoded
    fun setUserInfo(@FieldMap maps: HashMap<String, Any>): Observable<BaseBean>

    /**
     * Same multipart rule as attachmentImage: the Part carries its own name and content type.
     */
    @Multipart
    @POST("v1/user/info/avatar")
    fun setUserAvatar(@Part image: MultipartBody.Part): Observable<BaseBean>

    @GET("v1/user/{userId}/info")
    fun getUserInfo(@Path("userId") userId: String): Observable<UserBean>

    /**
     * Security details of the current account; no id is passed, unlike getUserInfo.
     */
    @GET("v1/user/info/security")
    fun userInfoSecurity(): Observable<UserSecurityBean>

    /**
     * GET counterpart of setUserConfig on the same path, with no parameters.
     */
    @GET("v1/user/config")
    fun userConfig(): Observable<UserConfigBean>


    //账号资料（金币和签到）
    @GET("v1/account/profile")
    fun accountProfile(@QueryMap maps: HashMap<String, Any>): Observable<AccountProfileBean>

    //账号令牌（是否需要登录）
    @POST("v1/account/token")
    @FormUrlEncoded
    fun accountToken(@FieldMap maps: HashMap<String, Any>): Observable<BaseBean>

    //账号验证（令牌是否正确）
    @POST("v1/account/verify_token")
    @FormUrlEncoded
    fun accountVerify(@FieldMap maps: HashMap<String, Any>): Observable<BaseBean>

    //判断邮箱验证码发送
    @POST("v1/email/authcode")
    @FormUrlEncoded
    fun emailCode(@FieldMap maps: HashMap<String, Any>): Observable<BaseBean>

    //绑定邮箱
    @POST("v1/email/bind")
    @FormUrlEncoded
    fun bindEmail(@FieldMap maps: HashMap<String, Any>): Observable<BaseBean>

    //更换绑定邮箱
    @PUT("v1/email/bind")
    @FormUrlEncoded
    fun changeBindEmail(@FieldMap maps: HashMap<String, Any>): Observable<BaseBean>


    // sendIM 发送IM
    @POST("v1/im/send")
    @FormUrlEncoded
    fun sendIM(@FieldMap maps: HashMap<String, Any>): Observable<BaseBean>


    // 重置密码
    @POST("v1/password/reset")
    @FormUrlEncoded
    fun resetPassword(@FieldMap maps: HashMap<String, Any>): Observable<BaseBean>

}
