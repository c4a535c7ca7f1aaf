/*
 * Declares the server calls the client makes as a Retrofit service interface, with Retrofit
 * building the implementation at runtime. Each method maps to one POST to a relative path, and its
 * arguments are sent under the names given in its Field annotations. Every method returns an
 * RxJava Observable, so nothing is sent until that Observable is subscribed. Replies are converted
 * to MessagePage or ApiResponse, except getValidateCode, whose reply stays a raw ResponseBody for
 * the caller to read. The interface itself keeps no state between calls.
 */
package com.brameza.xuepay.api;

import com.brameza.xuepay.entity.ApiResponse;
import com.brameza.xuepay.entity.MessagePage;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Field names go out exactly as written, so related calls can differ by case: getHomeMessage sends
 * pageindex and pagesize, while getMessageByPid sends pageIndex and pageSize. Int arguments become
 * decimal text, so 2 is sent as pageindex=2, and a null String argument leaves its field out of
 * the body. Paths that start with a slash (getCardMessage, getAccountInfo, getAppById) resolve
 * against the host root and drop any path part of the base URL; the others resolve under it.
 * getServicePageApplication and getServicePageApplicationByShowId post to the same path and differ
 * only in sending type or showid.
 */
public interface XuePayService {

    /**
     * 获取首页信息
     * @param pageindex
     * @param pagesize
     */
    @FormUrlEncoded
    @POST("move/GetHomeMessageByPid")
    Observable<MessagePage> getHomeMessage(@Field("pageindex") int pageindex, @Field("pagesize") int pagesize);

    /**
     * 获取验证码
     */
    @POST("Move/GetValidateCode")
    Observable<ResponseBody> getValidateCode();

    /**
     * 获取首页应用
     *
     * @param sourceType
     */
    @FormUrlEncoded
    @POST("Move/GetAppFirstPageAppliation")
    Observable<ApiResponse> getFirstPageApplication(@Field("sourcetype") String sourceType);

    /**
     * 按类别获取图片
     * @param category
     * @param top
     */
    @FormUrlEncoded
    @POST("move/GetAppPicBytepe")
    Observable<ApiResponse> getPicByCategory(@Field("category") String category, @Field("top") String top);

    /**
     * 获取资讯列表
     *
     * @param sourceType
     */
    @FormUrlEncoded
    @POST("move/GetMessageByPid")
    Observable<MessagePage> getMessageByPid(@Field("sourcetype") String sourceType,
                                        @Field("pid") String pid,
                                        @Field("pageIndex") int pageindex,
                                        @Field("pageSize") int pagesize);


    /**
     * 登录
     * @param user
     * @param pwd
     */
    @FormUrlEncoded
    @POST("Move/Login")
    Observable<ApiResponse> login(@Field("user") String user,
                                        @Field("pwd") String pwd,
                                        @Field("imei") String imei,
                                        @Field("yzm") String yzm);

    /**
     * 获取功能列表
     * @param category
     */
    @FormUrlEncoded
    @POST("move/GetFuncList")
    Observable<ApiResponse> getFuncList(@Field("sourcetype") String category);

    /**
     * 获取服务页的应用信息
     */
    @FormUrlEncoded
    @POST("Move/GetAppServicePageAppliation")
    Observable<ApiResponse> getServicePageApplication(
            @Field("sourcetype") String sourceType,
            @Field("type") String type);

    /**
     * 根据token获取信息
     * @param token
     */
    @FormUrlEncoded
    @POST("NoBase/GetInfoByToken")
    Observable<ApiResponse> getInfoByToken(@Field("token") String token);

    /**
     * 根据showid获取
     * @param showId
     */
    @FormUrlEncoded
    @POST("Move/GetAppServicePageAppliation")
    Observable<ApiResponse> getServicePageApplicationByShowId(
            @Field("sourcetype") String sourceType,
            @Field("showid") String showId);

    /**
     * 获取我的收藏
     * @param sourceType
     */
    @FormUrlEncoded
    @POST("move/MyFavList")
    Observable<ApiResponse> getMyFavList(@Field("sourcetype") String sourceType);

    /**
     * 根据类型和名字搜索
     *
     * @param type
     * @param likeName
     */
    @FormUrlEncoded
    @POST("Move/HomeSearch")
    Observable<ApiResponse> searchHome(@Field("type") String type,
                                             @Field("likename") String likeName);

    /**
     * 获取用户中心信息
     * @param sourceType
     */
    @FormUrlEncoded
    @POST("move/GetUserCneterMsg")
    Observable<ApiResponse> getUserCenterMessage(@Field("sourcetype") String sourceType);

    /**
     * 根据学号获取照片信息
     * @param sourceType
     * @param sId
     */
    @FormUrlEncoded
    @POST("move/GetMyPhotoBaseBySno")
    Observable<ApiResponse> getPhotoBaseBySno(@Field("sourcetype") String sourceType, @Field("sno") String sId);

    /**
     * 重置我的收藏
     * @param sourceType
     * @param AddIds
     */
    @FormUrlEncoded
    @POST("Move/ResetMyFav")
    Observable<ApiResponse> resetMyFav(@Field("sourcetype") String sourceType, @Field("addids") String AddIds);

    /**
     * 根据pid获取内容
     * @param sourceType
     * @param progId
     */
    @FormUrlEncoded
    @POST("move/GetProgramByPid")
    Observable<ApiResponse> getProgramByPid(@Field("sourcetype") String sourceType, @Field("pid") String progId);

    /**
     * 获取卡详情信息
     * @param sourceType
     * @param stuId
     */
    @FormUrlEncoded
    @POST("/move/GetCardMsg")
    Observable<ApiResponse> getCardMessage(@Field("sourcetype") String sourceType, @Field("sno") String stuId);

    /**
     * 获取账户详情
     * @param sourceType
     * @param name
     */
    @FormUrlEncoded
    @POST("/move/GetAccInfoMsg")
    Observable<ApiResponse> getAccountInfo(@Field("sourcetype") String sourceType, @Field("account") String name);

    /**
     * 获取app信息
     * @param sourceType
     * @param appId
     */
    @FormUrlEncoded
    @POST("/move/GetAppByID")
    Observable<ApiResponse> getAppById(@Field("sourcetype") String sourceType, @Field("aid") String appId);
}
