/*
 * Gives the app one static factory per server endpoint. Each method posts a typed request object
 * through the shared ApiClient singleton to a fixed relative path and returns the resulting
 * Observable of a BaseResponse, wrapped in an ObservableRequest for the caller to consume. The
 * class literal passed with the path fixes the payload type inside the BaseResponse. Endpoints
 * whose answer carries no data the caller needs pass Object.class and return a raw BaseResponse.
 * This class holds no state besides the enabled constant, and the two upload methods break the
 * pattern: uploadFile returns the BaseResponse itself, and uploadMultipart sends a prebuilt part
 * with no path argument.
 */
package com.valvira.betteru.net;

import io.reactivex.Observable;

import com.valvira.betteru.model.domain.ArticleDetailInfo;
import com.valvira.betteru.model.domain.BannerInfoList;
import com.valvira.betteru.model.domain.BodyBuildingInfo;
import com.valvira.betteru.model.domain.ClassifyInfoList;
import com.valvira.betteru.model.domain.CollectInfoList;
import com.valvira.betteru.model.domain.CommentBack;
import com.valvira.betteru.model.domain.CommentInfo;
import com.valvira.betteru.model.domain.CommentInfoList;
import com.valvira.betteru.model.domain.ContentRecommendList;
import com.valvira.betteru.model.domain.CounselorAppraiseList;
import com.valvira.betteru.model.domain.CourseAuthorInfo;
import com.valvira.betteru.model.domain.CourseDetailInfo;
import com.valvira.betteru.model.domain.ExerciseInfoList;
import com.valvira.betteru.model.domain.FilterQueryList;
import com.valvira.betteru.model.domain.GrobalConfig;
import com.valvira.betteru.model.domain.HomeRecommendList;
import com.valvira.betteru.model.domain.InsertTopicList;
import com.valvira.betteru.model.domain.JudgeGoodsStatus;
import com.valvira.betteru.model.domain.MoodMineInfoList;
import com.valvira.betteru.model.domain.MoodTagList;
import com.valvira.betteru.model.domain.MyCourseInfo;
import com.valvira.betteru.model.domain.NickNameQuery;
import com.valvira.betteru.model.domain.OrderBackInfo;
import com.valvira.betteru.model.domain.PicLibraryInfoList;
import com.valvira.betteru.model.domain.PlayList;
import com.valvira.betteru.model.domain.PsychTestList;
import com.valvira.betteru.model.domain.SameContentList;
import com.valvira.betteru.model.domain.SearchContentList;
import com.valvira.betteru.model.domain.ServantInfoList;
import com.valvira.betteru.model.domain.ServiceMatch;
import com.valvira.betteru.model.domain.ServiceOrderDetail;
import com.valvira.betteru.model.domain.ServiceOrderList;
import com.valvira.betteru.model.domain.ServiceTimeInfoList;
import com.valvira.betteru.model.domain.SurveyAnswer;
import com.valvira.betteru.model.domain.SurveyInfo;
import com.valvira.betteru.model.domain.TestDetailInfo;
import com.valvira.betteru.model.domain.UpgradeInfo;
import com.valvira.betteru.model.domain.UploadBackInfo;
import com.valvira.betteru.model.domain.UserInfo;
import com.valvira.betteru.model.domain.VideoList;
import com.valvira.betteru.net.api.ApiClient;
import com.valvira.betteru.net.model.request.AddUseAmountRequest;
import com.valvira.betteru.net.model.request.ArticleDetailRequest;
import com.valvira.betteru.net.model.request.AuthorDetailRequest;
import com.valvira.betteru.net.model.request.BannerRequest;
import com.valvira.betteru.net.model.request.BaseRequest;
import com.valvira.betteru.net.model.request.CategoryReqeust;
import com.valvira.betteru.net.model.request.CollectRequest;
import com.valvira.betteru.net.model.request.CommentRequest;
import com.valvira.betteru.net.model.request.ContentRecommendRequest;
import com.valvira.betteru.net.model.request.CounselorCommentsRequest;
import com.valvira.betteru.net.model.request.CourseDetailRequest;
import com.valvira.betteru.net.model.request.DeleteMoodRequest;
import com.valvira.betteru.net.model.request.EditRecommendRequest;
import com.valvira.betteru.net.model.request.FeedBackRequest;
import com.valvira.betteru.net.model.request.FilterQueryRequest;
import com.valvira.betteru.net.model.request.JudgeGoodsRequest;
import com.valvira.betteru.net.model.request.LoginRequest;
import com.valvira.betteru.net.model.request.MoodCustomRequest;
import com.valvira.betteru.net.model.request.MoodMineRequest;
import com.valvira.betteru.net.model.request.MoodTagRequest;
import com.valvira.betteru.net.model.request.MyCollectRequest;
import com.valvira.betteru.net.model.request.MyCourseRequest;
import com.valvira.betteru.net.model.request.NickNameQueryRequest;
import com.valvira.betteru.net.model.request.OrderCancelRequest;
import com.valvira.betteru.net.model.request.OrderCommentRequest;
import com.valvira.betteru.net.model.request.OrderConfirmRequest;
import com.valvira.betteru.net.model.request.PicLibraryRequest;
import com.valvira.betteru.net.model.request.RemindServantRequest;
import com.valvira.betteru.net.model.request.ReplyRequest;
import com.valvira.betteru.net.model.request.SameContentRequest;
import com.valvira.betteru.net.model.request.SaveCategoryRequest;
import com.valvira.betteru.net.model.request.SearchReqeust;
import com.valvira.betteru.net.model.request.SendCommentRequest;
import com.valvira.betteru.net.model.request.SendMoodRequest;
import com.valvira.betteru.net.model.request.SendReplyRequest;
import com.valvira.betteru.net.model.request.ServantRequest;
import com.valvira.betteru.net.model.request.ServantScheduleRequest;
import com.valvira.betteru.net.model.request.ServiceFeebackReqeust;
import com.valvira.betteru.net.model.request.ServiceOrderDetailRequest;
import com.valvira.betteru.net.model.request.ServiceOrderRequest;
import com.valvira.betteru.net.model.request.ServiceTimeRequest;
import com.valvira.betteru.net.model.request.ServiceTimeSetRequest;
import com.valvira.betteru.net.model.request.ServiceUpdateRequest;
import com.valvira.betteru.net.model.request.StarRequest;
import com.valvira.betteru.net.model.request.SubscribeTimeList;
import com.valvira.betteru.net.model.request.SurveyQueryRequest;
import com.valvira.betteru.net.model.request.SurveySubmitRequest;
import com.valvira.betteru.net.model.request.TestDetailRequest;
import com.valvira.betteru.net.model.request.TokenOnlyRequest;
import com.valvira.betteru.net.model.request.TopicListRequest;
import com.valvira.betteru.net.model.request.UpdateServiceTimeRequest;
import com.valvira.betteru.net.model.request.UserBehaviorRequest;
import com.valvira.betteru.net.model.request.UserInfoUpdateRequest;
import com.valvira.betteru.net.model.request.UserPlayRecodRequest;
import com.valvira.betteru.net.model.request.VerifyCodeRequest;
import com.valvira.betteru.net.model.response.BaseResponse;

import okhttp3.MultipartBody;

import java.io.File;

/**
 * 功能：接口请求构造类 (文件上传API请独立使用方法)
 */

public class ApiService {
    /**
     * Gates every method in this class. Because it is a static final true, each method always
     * takes its request branch. If it were set to false, each method would return null instead of
     * an ObservableRequest, so any caller that chains directly on the result depends on this
     * staying true.
     */
    private static final boolean enabled = true;

    //APK Update
    public static ObservableRequest<BaseResponse<UpgradeInfo>> checkUpdate(BaseRequest request) {
        // This is the same gate that opens every method below; while enabled is true, the else
        // branch is never reached.
        if(enabled) {
            // The request is only a plain BaseRequest, with no extra fields. The UpgradeInfo class
            // literal types the payload of the returned BaseResponse, so the caller receives
            // UpgradeInfo for the APK update check without casting.
            Observable<BaseResponse<UpgradeInfo>> observable =
                    ApiClient.getInstance().post("app/checkUpdate", request, UpgradeInfo.class);
            // The wrapping is done here rather than inside ApiClient, so every endpoint hands its
            // callers the same ObservableRequest type whatever the payload is.
            return new ObservableRequest<>(observable);
        }  else {
            // Reached only when enabled is false; the caller then gets null instead of a request
            // object.
            return null;
        }
    }

    //login
    public static ObservableRequest<BaseResponse<UserInfo>> userLogin(LoginRequest request) {
        if(enabled) {
            // Login expects a UserInfo payload, the same model that userInfoQuery returns, so one
            // type carries the user both right after login and on a later profile query.
            Observable<BaseResponse<UserInfo>> observable =
                    ApiClient.getInstance().post("user/userLogin", request, UserInfo.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //send verify code
    public static ObservableRequest<BaseResponse> sendVerifyCode(VerifyCodeRequest request) {
        if(enabled) {
            // Passing Object.class asks for no typed payload, which is why this method and the
            // other raw-BaseResponse methods declare BaseResponse without a type argument; callers
            // should look only at the BaseResponse itself.
            Observable<BaseResponse> observable =
                    ApiClient.getInstance().post("sms/smsSend", request, Object.class);
            // The diamond infers a raw ObservableRequest<BaseResponse> here, matching the raw
            // declared return type.
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //myMood List
    public static ObservableRequest<BaseResponse<MoodMineInfoList>> myMoodList(MoodMineRequest request) {
        if(enabled) {
            // The payload type MoodMineInfoList is shared with queryMoodList, so the user's own
            // moods and the general mood query parse into one model; only the request type and the
            // path differ.
            Observable<BaseResponse<MoodMineInfoList>> observable =
                    ApiClient.getInstance().post("mood/myMoodList", request, MoodMineInfoList.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //topic list
    public static ObservableRequest<BaseResponse<ClassifyInfoList>> topicList(TopicListRequest request) {
        if(enabled) {
            // ClassifyInfoList is also the payload of contentCategory, so topic lists and content
            // categories are read with the same model.
            Observable<BaseResponse<ClassifyInfoList>> observable =
                    ApiClient.getInstance().post("topic/topicListQuery", request, ClassifyInfoList.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

  //mood list query
    public static ObservableRequest<BaseResponse<MoodMineInfoList>> queryMoodList(MoodCustomRequest request) {
        if(enabled) {
            // This call differs from myMoodList only in its MoodCustomRequest and the
            // mood/moodListQuery path; the payload parses into the same MoodMineInfoList.
            Observable<BaseResponse<MoodMineInfoList>> observable =
                    ApiClient.getInstance().post("mood/moodListQuery", request, MoodMineInfoList.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //send mood
    public static ObservableRequest<BaseResponse> sendMood(SendMoodRequest request) {
        if(enabled) {
            // Posting a mood returns no typed data, so a caller that needs to see the new mood has
            // to query the mood list again afterwards.
            Observable<BaseResponse> observable =
                    ApiClient.getInstance().post("mood/expressMood", request, Object.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

   //mood delete
    public static ObservableRequest<BaseResponse> deleteMood(DeleteMoodRequest request) {
        if(enabled) {
            // Deletion is confirmed only by the raw BaseResponse; nothing about the deleted mood
            // comes back.
            Observable<BaseResponse> observable =
                    ApiClient.getInstance().post("mood/deleteMood", request, Object.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //mood pic library
    public static ObservableRequest<BaseResponse<PicLibraryInfoList>> picLibrary(PicLibraryRequest request) {
        if(enabled) {
            // Returns the picture library as a PicLibraryInfoList. The request is a dedicated
            // PicLibraryRequest rather than the plain BaseRequest.
            Observable<BaseResponse<PicLibraryInfoList>> observable =
                    ApiClient.getInstance().post("picture/picLibrary", request, PicLibraryInfoList.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //search
    public static ObservableRequest<BaseResponse<SearchContentList>> searchContent(SearchReqeust request) {
        if(enabled) {
            // SearchReqeust is spelled as its class is declared; the payload is the
            // SearchContentList model.
            Observable<BaseResponse<SearchContentList>> observable =
                    ApiClient.getInstance().post("search/searchList", request, SearchContentList.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //banner list
    public static ObservableRequest<BaseResponse<BannerInfoList>> bannerList(BannerRequest request) {
        if(enabled) {
            // Banner data arrives as a BannerInfoList, typed by the class literal, so no cast is
            // needed when reading it.
            Observable<BaseResponse<BannerInfoList>> observable =
                    ApiClient.getInstance().post("banner/bannerList", request, BannerInfoList.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //content category
    public static ObservableRequest<BaseResponse<ClassifyInfoList>> contentCategory(CategoryReqeust request) {
        if(enabled) {
            // Reads categories as a ClassifyInfoList. The choice the user makes from them is sent
            // back separately through saveCategory, which posts to topic/addUseClassify.
            Observable<BaseResponse<ClassifyInfoList>> observable =
                    ApiClient.getInstance().post("topic/contentCategory", request, ClassifyInfoList.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //save category
    public static ObservableRequest<BaseResponse> saveCategory(SaveCategoryRequest request) {
        if(enabled) {
            // Saving categories returns only the raw BaseResponse, so the saved selection is not
            // echoed back.
            Observable<BaseResponse> observable =
                    ApiClient.getInstance().post("topic/addUseClassify", request, Object.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //filterQuery
    public static ObservableRequest<BaseResponse<FilterQueryList>> filterQuery(FilterQueryRequest request) {
        if(enabled) {
            // FilterQueryRequest and FilterQueryList are also the request and payload of
            // homePageQuery; the two calls differ only in path.
            Observable<BaseResponse<FilterQueryList>> observable =
                    ApiClient.getInstance().post("topic/filterQuery", request, FilterQueryList.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //articleDetail
    public static ObservableRequest<BaseResponse<ArticleDetailInfo>> articleDetail(ArticleDetailRequest request) {
        if(enabled) {
            // ArticleDetailRequest is also the argument of audioDetail and videoDetail. The same
            // request shape selects the content, and the path decides whether article, audio or
            // video detail comes back.
            Observable<BaseResponse<ArticleDetailInfo>> observable =
                    ApiClient.getInstance().post("topic/articleDetails", request, ArticleDetailInfo.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //AudioDetail
    public static ObservableRequest<BaseResponse<PlayList>> audioDetail(ArticleDetailRequest request) {
        if(enabled) {
            // Takes the same ArticleDetailRequest as articleDetail, but the audio path returns a
            // PlayList payload instead of ArticleDetailInfo.
            Observable<BaseResponse<PlayList>> observable =
                    ApiClient.getInstance().post("topic/audioDetailsQuery", request, PlayList.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

   //VideoDetail
    public static ObservableRequest<BaseResponse<VideoList>> videoDetail(ArticleDetailRequest request) {
        if(enabled) {
            // The video variant of the same request; its payload is a VideoList.
            Observable<BaseResponse<VideoList>> observable =
                    ApiClient.getInstance().post("topic/videoDetailsQuery", request, VideoList.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //send comment
    public static ObservableRequest<BaseResponse<CommentBack>> sendComment(SendCommentRequest request) {
        if(enabled) {
            // A comment returns a CommentBack payload, the same type sendReply returns, so new
            // comments and new replies are read back with one model.
            Observable<BaseResponse<CommentBack>> observable =
                    ApiClient.getInstance().post("prefer/userComment", request, CommentBack.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //send reply
    public static ObservableRequest<BaseResponse<CommentBack>> sendReply(SendReplyRequest request) {
        if(enabled) {
            // The path prefer/reply differs from sendComment, and the request type is
            // SendReplyRequest instead of SendCommentRequest.
            Observable<BaseResponse<CommentBack>> observable =
                    ApiClient.getInstance().post("prefer/reply", request, CommentBack.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //userCollection
    public static ObservableRequest<BaseResponse> collect(CollectRequest request) {
        if(enabled) {
            // Collecting returns no typed payload. The user's collected items are read back
            // through myCollect.
            Observable<BaseResponse> observable =
                    ApiClient.getInstance().post("prefer/userCollect", request, Object.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //userStar
    public static ObservableRequest<BaseResponse> star(StarRequest request) {
        if(enabled) {
            // Like collect, this star call under the prefer/ prefix is confirmed only by the raw
            // BaseResponse.
            Observable<BaseResponse> observable =
                    ApiClient.getInstance().post("prefer/userStar", request, Object.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //exercise list
    public static ObservableRequest<BaseResponse<PsychTestList>> exerciseList(BaseRequest request) {
        if(enabled) {
            // The path says exercise but the payload is PsychTestList. This is a different model
            // from the ExerciseInfoList that myTestTopics returns.
            Observable<BaseResponse<PsychTestList>> observable =
                    ApiClient.getInstance().post("exercise/exerciseList", request, PsychTestList.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //upload file
    public static BaseResponse<UploadBackInfo> uploadFile(File file, String jsonkeyValuePairs, String typeTag) {
        // Unlike every other method, this one does not produce an Observable.
        if(enabled) {
            // The response comes back as the return value of ApiClient.uploadFile rather than
            // through an Observable, so the caller gets it when this call returns instead of by
            // subscribing. The file, jsonkeyValuePairs and typeTag are passed through unchanged.
            BaseResponse<UploadBackInfo> backValue =
                    ApiClient.getInstance().uploadFile("", file, jsonkeyValuePairs, typeTag, UploadBackInfo.class);
            // The BaseResponse is returned as is, without an ObservableRequest wrapper, so callers
            // cannot handle it the way they handle the other endpoints.
            return backValue;
        }  else {
            // On the disabled path the caller receives a null BaseResponse rather than an empty
            // one.
            return null;
        }
    }

    //upload multipart part
    public static ObservableRequest<BaseResponse<UploadBackInfo>> uploadMultipart(MultipartBody.Part part) {
        if(enabled) {
            // No path is passed here. ApiClient.upload receives only the payload class and the
            // MultipartBody.Part, so the caller must build the part, with its field name and body,
            // before calling.
            Observable<BaseResponse<UploadBackInfo>> observable = ApiClient.getInstance().upload(UploadBackInfo.class, part);
            // This wrapper, unlike uploadFile's result, lets a multipart upload be consumed the
            // same way as the JSON endpoints.
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //mine collection
    public static ObservableRequest<BaseResponse<CollectInfoList>> myCollect(MyCollectRequest request) {
        if(enabled) {
            // MyCollectRequest is also the argument of myTestTopics, so one request shape queries
            // both the collected items and the tests.
            Observable<BaseResponse<CollectInfoList>> observable =
                    ApiClient.getInstance().post("prefer/myCollect", request, CollectInfoList.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //userInfo update
    public static ObservableRequest<BaseResponse> updateUserInfo(UserInfoUpdateRequest request) {
        if(enabled) {
            // Uses the same UserInfoUpdateRequest as updateUserInfoUnlimited. The two differ only
            // in path, so whatever limit the server applies is chosen by calling one method or the
            // other.
            Observable<BaseResponse> observable =
                    ApiClient.getInstance().post("user/userInfoUpd",
                            request, Object.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //userInfo update without limit
    public static ObservableRequest<BaseResponse> updateUserInfoUnlimited(UserInfoUpdateRequest request) {
        if(enabled) {
            // This is the user/userInfoUpdNoLimited counterpart of updateUserInfo; the request
            // object and the raw response are identical.
            Observable<BaseResponse> observable =
                    ApiClient.getInstance().post("user/userInfoUpdNoLimited",
                            request, Object.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //myTestTopic check
    public static ObservableRequest<BaseResponse<ExerciseInfoList>> myTestTopics(MyCollectRequest request) {
        if(enabled) {
            // Reuses MyCollectRequest, but the payload is ExerciseInfoList, which is a different
            // model from the PsychTestList of exerciseList.
            Observable<BaseResponse<ExerciseInfoList>> observable =
                    ApiClient.getInstance().post("test/queryMyTestTopic", request, ExerciseInfoList.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //feed back
    public static ObservableRequest<BaseResponse> feedBack(FeedBackRequest request) {
        if(enabled) {
            // Feedback submission returns only the raw BaseResponse.
            Observable<BaseResponse> observable =
                    ApiClient.getInstance().post("my/feedBack", request, Object.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //mood tags
    public static ObservableRequest<BaseResponse<MoodTagList>> moodTags(MoodTagRequest request) {
        if(enabled) {
            // Tags come back as a MoodTagList, which is separate from the mood lists themselves.
            Observable<BaseResponse<MoodTagList>> observable =
                    ApiClient.getInstance().post("mood/moodTag", request, MoodTagList.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //推荐列表
    public static ObservableRequest<BaseResponse<ContentRecommendList>> contentRecommend(ContentRecommendRequest request) {
        if(enabled) {
            // Returns a ContentRecommendList. The related similarContent call returns the separate
            // SameContentList model.
            Observable<BaseResponse<ContentRecommendList>> observable =
                    ApiClient.getInstance().post("recommend/contentRecommend", request, ContentRecommendList.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //相似列表
    public static ObservableRequest<BaseResponse<SameContentList>> similarContent(SameContentRequest request) {
        if(enabled) {
            // SameContentRequest identifies the item whose similar content is wanted, and the
            // result parses into a SameContentList.
            Observable<BaseResponse<SameContentList>> observable =
                    ApiClient.getInstance().post("recommend/similarContent", request, SameContentList.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //全局配置
    public static ObservableRequest<BaseResponse<GrobalConfig>> appConfig(BaseRequest request) {
        if(enabled) {
            // GrobalConfig is spelled as its class is declared. A plain BaseRequest is enough for
            // this call, as it is for checkUpdate, homePageRecommend and serviceMatch.
            Observable<BaseResponse<GrobalConfig>> observable =
                    ApiClient.getInstance().post("app/appConfig", request, GrobalConfig.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //评论列表
    public static ObservableRequest<BaseResponse<CommentInfoList>> commentList(CommentRequest request) {
        if(enabled) {
            // Comments arrive as a CommentInfoList. Replies to a comment are fetched separately
            // through replyList.
            Observable<BaseResponse<CommentInfoList>> observable =
                    ApiClient.getInstance().post("prefer/commentsQuery", request, CommentInfoList.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //回复列表
    public static ObservableRequest<BaseResponse<CommentInfo>> replyList(ReplyRequest request) {
        if(enabled) {
            // The payload is a single CommentInfo rather than a list, so the replies are read from
            // one comment object.
            Observable<BaseResponse<CommentInfo>> observable =
                    ApiClient.getInstance().post("prefer/replyQuery", request, CommentInfo.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //查询昵称
    public static ObservableRequest<BaseResponse<NickNameQuery>> nickNameQuery(NickNameQueryRequest request) {
        if(enabled) {
            // A dedicated NickNameQuery payload comes back here, not UserInfo.
            Observable<BaseResponse<NickNameQuery>> observable =
                    ApiClient.getInstance().post("user/nickNameQuery", request, NickNameQuery.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //首页推荐
    public static ObservableRequest<BaseResponse<HomeRecommendList>> homePageRecommend(BaseRequest request) {
        if(enabled) {
            // Only a plain BaseRequest is needed, and the payload is HomeRecommendList. This is
            // distinct from homePageQuery, which returns a FilterQueryList.
            Observable<BaseResponse<HomeRecommendList>> observable =
                    ApiClient.getInstance().post("recommend/homePageRecommend", request, HomeRecommendList.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //测试详情
    public static ObservableRequest<BaseResponse<TestDetailInfo>> testDetail(TestDetailRequest request) {
        if(enabled) {
            // Detail for a single test parses into TestDetailInfo and is requested with a
            // TestDetailRequest.
            Observable<BaseResponse<TestDetailInfo>> observable =
                    ApiClient.getInstance().post("test/queryTestTopicDetail", request, TestDetailInfo.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //增加使用次数
    public static ObservableRequest<BaseResponse> addUseAmount(AddUseAmountRequest request) {
        if(enabled) {
            // AddUseAmountRequest is also the argument of insertTopicQuery. Here the call under
            // topic/ returns only the raw BaseResponse.
            Observable<BaseResponse> observable =
                    ApiClient.getInstance().post("topic/addUseAmount", request, Object.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //查询问卷
    public static ObservableRequest<BaseResponse<SurveyInfo>> surveyQuery(SurveyQueryRequest request) {
        if(enabled) {
            // Fetches the survey as a SurveyInfo. Its answers are sent through surveySubmit, which
            // returns the analysis, so these two are normally called in that order.
            Observable<BaseResponse<SurveyInfo>> observable =
                    ApiClient.getInstance().post("survey/querySurvey", request, SurveyInfo.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //提交问卷结果，返回分析结果
    public static ObservableRequest<BaseResponse<SurveyAnswer>> surveySubmit(SurveySubmitRequest request) {
        if(enabled) {
            // Submitting answers yields a SurveyAnswer payload carrying the analysis result,
            // rather than a raw BaseResponse.
            Observable<BaseResponse<SurveyAnswer>> observable =
                    ApiClient.getInstance().post("survey/answersRecord", request, SurveyAnswer.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //用户记录
    public static ObservableRequest<BaseResponse> userBehavior(UserBehaviorRequest request) {
        if(enabled) {
            // Behaviour records return no data; the caller does not need to act on the response
            // payload.
            Observable<BaseResponse> observable =
                    ApiClient.getInstance().post("recommend/userBehavior", request, Object.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //健身计划查询接口
    public static ObservableRequest<BaseResponse<BodyBuildingInfo>> bodybuildingPlan(TokenOnlyRequest request) {
        if(enabled) {
            // TokenOnlyRequest is also the argument of userInfoQuery. The plan parses into
            // BodyBuildingInfo.
            Observable<BaseResponse<BodyBuildingInfo>> observable =
                    ApiClient.getInstance().post("recommend/userBodybuildingPlan", request, BodyBuildingInfo.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //课程详情
    public static ObservableRequest<BaseResponse<CourseDetailInfo>> courseDetail(CourseDetailRequest request) {
        if(enabled) {
            // Course detail is requested with a CourseDetailRequest and typed as CourseDetailInfo.
            Observable<BaseResponse<CourseDetailInfo>> observable =
                    ApiClient.getInstance().post("course/courseDetails", request, CourseDetailInfo.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //查询我的课程
    public static ObservableRequest<BaseResponse<MyCourseInfo>> myCourseList(MyCourseRequest request) {
        if(enabled) {
            // The payload is a single MyCourseInfo, not a list type, so any list sits inside that
            // model.
            Observable<BaseResponse<MyCourseInfo>> observable =
                    ApiClient.getInstance().post("course/myCourseList", request, MyCourseInfo.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //课程详情-专家详情
    public static ObservableRequest<BaseResponse<CourseAuthorInfo>> servantDetail(AuthorDetailRequest request) {
        if(enabled) {
            // This is requested from the course detail screen, but the path is under user/ and the
            // payload is CourseAuthorInfo.
            Observable<BaseResponse<CourseAuthorInfo>> observable =
                    ApiClient.getInstance().post("user/servantDetails", request, CourseAuthorInfo.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //订单确认接口
    public static ObservableRequest<BaseResponse<OrderBackInfo>> orderConfirm(OrderConfirmRequest request) {
        if(enabled) {
            // Confirmation returns an OrderBackInfo payload. In contrast, orderCancel and
            // refundApply return only the raw BaseResponse.
            Observable<BaseResponse<OrderBackInfo>> observable =
                    ApiClient.getInstance().post("order/orderConfirm", request, OrderBackInfo.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //保存用户浏览记录
    public static ObservableRequest<BaseResponse> saveBrowseRecord(UserPlayRecodRequest request) {
        if(enabled) {
            // UserPlayRecodRequest is spelled as its class is declared; saving a browse record
            // returns no typed data.
            Observable<BaseResponse> observable =
                    ApiClient.getInstance().post("app/userBrowseRecordSave", request, Object.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //查询商品信息
    public static ObservableRequest<BaseResponse<JudgeGoodsStatus>> goodsInfo(JudgeGoodsRequest request) {
        if(enabled) {
            // The goods query returns a JudgeGoodsStatus rather than a general goods model.
            Observable<BaseResponse<JudgeGoodsStatus>> observable =
                    ApiClient.getInstance().post("goods/goodsInfo", request, JudgeGoodsStatus.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //咨询师查询自己的订单
    public static ObservableRequest<BaseResponse<ServiceOrderList>> servantOrderList(ServiceOrderRequest request) {
        if(enabled) {
            // Shares ServiceOrderRequest and the ServiceOrderList payload with
            // userServiceOrderList; the path alone decides whether the counsellor's orders or the
            // user's orders are listed.
            Observable<BaseResponse<ServiceOrderList>> observable =
                    ApiClient.getInstance().post("user/servantOrderList", request, ServiceOrderList.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //用户查询自己的订单
    public static ObservableRequest<BaseResponse<ServiceOrderList>> userServiceOrderList(ServiceOrderRequest request) {
        if(enabled) {
            // This is the user-side counterpart of servantOrderList, with the same request and
            // payload types.
            Observable<BaseResponse<ServiceOrderList>> observable =
                    ApiClient.getInstance().post("user/userServiceOrderList", request, ServiceOrderList.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //用户查询服务主题
    public static ObservableRequest<BaseResponse<ServantInfoList>> servantMatch(ServantRequest request) {
        if(enabled) {
            // Returns a ServantInfoList from a ServantRequest. The similarly named serviceMatch
            // instead takes a plain BaseRequest and returns a ServiceMatch.
            Observable<BaseResponse<ServantInfoList>> observable =
                    ApiClient.getInstance().post("user/servantMatch", request, ServantInfoList.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //咨询师端查询订单详情
    public static ObservableRequest<BaseResponse<ServiceOrderDetail>> serviceDetail(ServiceOrderDetailRequest request) {
        if(enabled) {
            // Shares ServiceOrderDetailRequest and the ServiceOrderDetail payload with
            // userServiceDetail; only the path differs between the counsellor view and the user
            // view.
            Observable<BaseResponse<ServiceOrderDetail>> observable =
                    ApiClient.getInstance().post("user/serviceDetails", request, ServiceOrderDetail.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //用户端查询订单详情
    public static ObservableRequest<BaseResponse<ServiceOrderDetail>> userServiceDetail(ServiceOrderDetailRequest request) {
        if(enabled) {
            // This is the user-side detail path; the request and payload types match serviceDetail
            // exactly.
            Observable<BaseResponse<ServiceOrderDetail>> observable =
                    ApiClient.getInstance().post("user/userServiceDetails", request, ServiceOrderDetail.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //服务者服务日程
    public static ObservableRequest<BaseResponse<SubscribeTimeList>> servantSchedule(ServantScheduleRequest request) {
        if(enabled) {
            // SubscribeTimeList, imported from the request model package, is used here as the
            // response payload type rather than as a request.
            Observable<BaseResponse<SubscribeTimeList>> observable =
                    ApiClient.getInstance().post("user/servantSchedule", request, SubscribeTimeList.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //更新服务时间
    public static ObservableRequest<BaseResponse> updateServiceTime(UpdateServiceTimeRequest request) {
        if(enabled) {
            // UpdateServiceTimeRequest goes to user/updateServiceTime. This is a separate endpoint
            // and request type from setServiceTime.
            Observable<BaseResponse> observable =
                    ApiClient.getInstance().post("user/updateServiceTime", request, Object.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //服务信息更新
    public static ObservableRequest<BaseResponse> updateServiceInfo(ServiceUpdateRequest request) {
        if(enabled) {
            // Service information updates return only the raw BaseResponse.
            Observable<BaseResponse> observable =
                    ApiClient.getInstance().post("user/serviceInfoUpdate", request, Object.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //可预约服务主题
    public static ObservableRequest<BaseResponse<ServiceMatch>> serviceMatch(BaseRequest request) {
        if(enabled) {
            // Needs only a plain BaseRequest and returns a ServiceMatch. Compare servantMatch,
            // which takes a ServantRequest.
            Observable<BaseResponse<ServiceMatch>> observable =
                    ApiClient.getInstance().post("user/serviceMatch", request, ServiceMatch.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //申请退款
    public static ObservableRequest<BaseResponse> refundApply(ServiceFeebackReqeust request) {
        if(enabled) {
            // A refund is requested with a ServiceFeebackReqeust, spelled as its class is
            // declared, and is confirmed only by the raw BaseResponse.
            Observable<BaseResponse> observable =
                    ApiClient.getInstance().post("order/refundApply", request, Object.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //查询服务时间列表
    public static ObservableRequest<BaseResponse<ServiceTimeInfoList>> serviceTimeList(ServiceTimeRequest request) {
        if(enabled) {
            // Available times parse into a ServiceTimeInfoList. A time is then set through
            // setServiceTime.
            Observable<BaseResponse<ServiceTimeInfoList>> observable =
                    ApiClient.getInstance().post("user/serviceTimeList", request, ServiceTimeInfoList.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //设置服务时间
    public static ObservableRequest<BaseResponse> setServiceTime(ServiceTimeSetRequest request) {
        if(enabled) {
            // Takes a ServiceTimeSetRequest. Its path and request type differ from
            // updateServiceTime, though both return a raw BaseResponse.
            Observable<BaseResponse> observable =
                    ApiClient.getInstance().post("user/setServiceTime", request, Object.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //提醒咨询师
    public static ObservableRequest<BaseResponse> remindServant(RemindServantRequest request) {
        if(enabled) {
            // Shares the sms/ prefix with sendVerifyCode and, like it, returns no typed payload.
            Observable<BaseResponse> observable =
                    ApiClient.getInstance().post("sms/remindServant", request, Object.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //用户评价
    public static ObservableRequest<BaseResponse> userAppraise(OrderCommentRequest request) {
        if(enabled) {
            // OrderCommentRequest is shared with appraiseReply; the path decides whether it
            // records the user's appraisal or a reply to one.
            Observable<BaseResponse> observable =
                    ApiClient.getInstance().post("action/userAppraise", request, Object.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //回复评价
    public static ObservableRequest<BaseResponse> appraiseReply(OrderCommentRequest request) {
        if(enabled) {
            // Same request type as userAppraise, sent to action/appraiseReply.
            Observable<BaseResponse> observable =
                    ApiClient.getInstance().post("action/appraiseReply", request, Object.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //查询心理专家评价
    public static ObservableRequest<BaseResponse<CounselorAppraiseList>> appraiseList(CounselorCommentsRequest request) {
        if(enabled) {
            // Appraisals are read back as a CounselorAppraiseList using a
            // CounselorCommentsRequest.
            Observable<BaseResponse<CounselorAppraiseList>> observable =
                    ApiClient.getInstance().post("action/appraiseList", request, CounselorAppraiseList.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //查询用户信息
    public static ObservableRequest<BaseResponse<UserInfo>> userInfoQuery(TokenOnlyRequest request) {
        if(enabled) {
            // Uses the same TokenOnlyRequest as bodybuildingPlan and returns the same UserInfo
            // model as userLogin.
            Observable<BaseResponse<UserInfo>> observable =
                    ApiClient.getInstance().post("user/userInfoQuery", request, UserInfo.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //查询主页内容
    public static ObservableRequest<BaseResponse<FilterQueryList>> homePageQuery(FilterQueryRequest request) {
        if(enabled) {
            // Identical in request and payload types to filterQuery; only the topic/homePageQuery
            // path differs.
            Observable<BaseResponse<FilterQueryList>> observable =
                    ApiClient.getInstance().post("topic/homePageQuery", request, FilterQueryList.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //查询插入内容
    public static ObservableRequest<BaseResponse<InsertTopicList>> insertTopicQuery(AddUseAmountRequest request) {
        if(enabled) {
            // Takes an AddUseAmountRequest rather than a dedicated request type, and returns an
            // InsertTopicList.
            Observable<BaseResponse<InsertTopicList>> observable =
                    ApiClient.getInstance().post("topic/insertTopicQuery", request, InsertTopicList.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //编辑插入内容
    public static ObservableRequest<BaseResponse<InsertTopicList>> editRecommend(EditRecommendRequest request) {
        if(enabled) {
            // Editing returns an InsertTopicList, the same model as insertTopicQuery, so the
            // edited content comes back in the shape the query uses.
            Observable<BaseResponse<InsertTopicList>> observable =
                    ApiClient.getInstance().post("recommend/editRecommendContent", request, InsertTopicList.class);
            return new ObservableRequest<>(observable);
        }  else {
            return null;
        }
    }

    //取消订单
    public static ObservableRequest<BaseResponse> orderCancel(OrderCancelRequest request) {
        if(enabled) {
            // Cancelling an order returns only the raw BaseResponse, unlike orderConfirm, which
            // returns an OrderBackInfo.
            Observable<BaseResponse> observable =
                    ApiClient.getInstance().post("order/orderCancel", request, Object.class);
            return new ObservableRequest<>(observable);
        }  else {
            // As with every endpoint here, the disabled path yields null, so the caller cannot
            // tell it apart from a missing request.
            return null;
        }
    }

}
