package com.brameza.xuepay.api;

import com.brameza.xuepay.entity.ApiResponse;
import com.brameza.xuepay.entity.MessageListResponse;

import io.reactivex.q;

import okhttp3.ac;

import retrofit2.a.c;
import retrofit2.a.e;
import retrofit2.a.o;

/**
 * Path strings are kept exactly as written, including their mixed "Move"/"move" casing, and the
 * last three begin with "/" unlike the rest.
 */
public interface XuePayService {

    /**
     * 获取首页信息
     * @param pageindex
     * @param pagesize
     */
    @e
    @o(a = "move/GetHomeMessageByPid")
    q<MessageListResponse> getHomeMessage(@c(a = "pageindex") int pageindex, @c(a = "pagesize") int pagesize);

    /**
     * 获取验证码
     */
    @o(a = "Move/GetValidateCode")
    q<ac> getValidateCode();

    /**
     * 获取首页应用
     *
     * @param sourceType
     */
    @e
    @o(a = "Move/GetAppFirstPageAppliation")
    q<ApiResponse> getFirstPageApplication(@c(a = "sourcetype") String sourceType);

    /**
     * 按类别获取图片
     * @param category
     * @param top
     */
    @e
    @o(a = "move/GetAppPicBytepe")
    q<ApiResponse> getPicByCategory(@c(a = "category") String category, @c(a = "top") String top);

    /**
     * 获取资讯列表
     *
     * @param sourceType
     */
    @e
    @o(a = "move/GetMessageByPid")
    q<MessageListResponse> getMessageByPid(@c(a = "sourcetype") String sourceType,
                                        @c(a = "pid") String pid,
                                        @c(a = "pageIndex") int pageindex,
                                        @c(a = "pageSize") int pagesize);


    /**
     * 登录
     * @param user
     * @param pwd
     */
    @e
    @o(a = "Move/Login")
    q<ApiResponse> login(@c(a = "user") String user,
                                        @c(a = "pwd") String pwd,
                                        @c(a = "imei") String imei,
                                        @c(a = "yzm") String yzm);

    /**
     * 获取功能列表
     * @param category
     */
    @e
    @o(a = "move/GetFuncList")
    q<ApiResponse> getFuncList(@c(a = "sourcetype") String category);

    /**
     * 获取服务页的应用信息
     */
    @e
    @o(a = "Move/GetAppServicePageAppliation")
    q<ApiResponse> getServicePageApplication(
            @c(a = "sourcetype") String sourceType,
            @c(a = "type") String type);

    /**
     * 根据token获取信息
     * @param token
     */
    @e
    @o(a = "NoBase/GetInfoByToken")
    q<ApiResponse> getInfoByToken(@c(a = "token") String token);

    /**
     * 根据showid获取
     * @param showId
     */
    @e
    @o(a = "Move/GetAppServicePageAppliation")
    q<ApiResponse> getServicePageApplicationByShowId(
            @c(a = "sourcetype") String sourceType,
            @c(a = "showid") String showId);

    /**
     * 获取我的收藏
     * @param sourceType
     */
    @e
    @o(a = "move/MyFavList")
    q<ApiResponse> getMyFavList(@c(a = "sourcetype") String sourceType);

    /**
     * 根据类型和名字搜索
     *
     * @param type
     * @param likeName
     */
    @e
    @o(a = "Move/HomeSearch")
    q<ApiResponse> searchHome(@c(a = "type") String type,
                                             @c(a = "likename") String likeName);

    /**
     * 获取用户中心信息
     * @param sourceType
     */
    @e
    @o(a = "move/GetUserCneterMsg")
    q<ApiResponse> getUserCenterMessage(@c(a = "sourcetype") String sourceType);

    /**
     * 根据学号获取照片信息
     * @param sourceType
     * @param sId
     */
    @e
    @o(a = "move/GetMyPhotoBaseBySno")
    q<ApiResponse> getPhotoBaseBySno(@c(a = "sourcetype") String sourceType, @c(a = "sno") String sId);

    /**
     * 重置我的收藏
     * @param sourceType
     * @param AddIds
     */
    @e
    @o(a = "Move/ResetMyFav")
    q<ApiResponse> resetMyFav(@c(a = "sourcetype") String sourceType, @c(a = "addids") String AddIds);

    /**
     * 根据pid获取内容
     * @param sourceType
     * @param progId
     */
    @e
    @o(a = "move/GetProgramByPid")
    q<ApiResponse> getProgramByPid(@c(a = "sourcetype") String sourceType, @c(a = "pid") String progId);

    /**
     * 获取卡详情信息
     * @param sourceType
     * @param stuId
     */
    @e
    @o(a = "/move/GetCardMsg")
    q<ApiResponse> getCardMessage(@c(a = "sourcetype") String sourceType, @c(a = "sno") String stuId);

    /**
     * 获取账户详情
     * @param sourceType
     * @param name
     */
    @e
    @o(a = "/move/GetAccInfoMsg")
    q<ApiResponse> getAccountInfo(@c(a = "sourcetype") String sourceType, @c(a = "account") String name);

    /**
     * 获取app信息
     * @param sourceType
     * @param appId
     */
    @e
    @o(a = "/move/GetAppByID")
    q<ApiResponse> getAppById(@c(a = "sourcetype") String sourceType, @c(a = "aid") String appId);
}
