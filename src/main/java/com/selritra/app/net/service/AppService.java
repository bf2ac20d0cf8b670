/*
 * Declares the app's HTTP endpoints as Retrofit methods; each returns a Call whose body Gson
 * parses into the Result envelope that ApiCallBack unwraps. NetHelper creates an instance over a
 * client that adds the token, channel and version headers to each request, so methods that also
 * take a token header parameter send two token headers. Form methods send their fields as
 * URL-encoded pairs, body methods send a Gson-serialised object, and imgUpload sends a single
 * multipart part. The paged lists all take limit, pageNum and paging query parameters.
 */
package com.selritra.app.net.service;

import com.selritra.app.bean.AppConfig;
import com.selritra.app.bean.BlackJoinInfo;
import com.selritra.app.bean.DynamicInfo;
import com.selritra.app.bean.FishingPlaceDetail;
import com.selritra.app.bean.FishingPlaceItem;
import com.selritra.app.bean.HeikengProxyRequest;
import com.selritra.app.bean.OwnBlackInfo;
import com.selritra.app.bean.Page;
import com.selritra.app.bean.ProductInfo;
import com.selritra.app.bean.RequestBlackCreate;
import com.selritra.app.bean.RequestBlackJoin;
import com.selritra.app.bean.Result;
import com.selritra.app.bean.UserInfo;
import com.selritra.app.bean.reponse.FileUpload;
import com.selritra.app.bean.reponse.HeikengInfo;
import com.selritra.app.bean.reponse.HeikengItem;
import com.selritra.app.bean.reponse.HeikengListItem;
import com.selritra.app.bean.reponse.HeikengRankResponse;
import com.selritra.app.bean.request.FishingAdd;
import com.selritra.app.bean.request.HeikengRankRequest;
import com.selritra.app.bean.request.HeikengResult;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Paths with a leading slash resolve from the host root, and those without resolve against the
 * base URL; with the default base URL, which has no path, both forms reach the same address, but a
 * base URL with a path would lose that path only for the slashed ones. allRankList mixes a form
 * field with query parameters, so its id goes in the body and its paging values go in the URL.
 * Form-encoded methods need at least one field, and each one here has one.
 */
public interface AppService {
    /**
     * 获取验证码
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/app/captcha")
    Call<Result<String>> getCaptcha(@Field("phone") String phone);

    /**
     * 发送验证码
     *
     * @param phone
     * @return
     */
    @FormUrlEncoded
    @POST("/app/sendSmsCodeEncrypt")
    Call<Result<String>> sendCode(@Field("phone") String phone, @Field("captcha") String captcha);


    /**
     * 提交登录
     *
     * @param phone
     * @param code
     * @return
     */
    @FormUrlEncoded
    @POST("/app/loginBySmsEncrypt")
    Call<Result<UserInfo>> login(@Field("phone") String phone, @Field("code") String code);

    /**
     * 修改用户信息
     *
     * @param token
     * @param nick
     * @return
     */
    @FormUrlEncoded
    @POST("app/user/update")
    Call<Result<Object>> updateUserInfo(@Header("token") String token, @Field("nick") String nick);

    /**
     * 查询黑坑
     *
     * @return
     */
    @POST("app/heikeng/my/v2")
    Call<Result<OwnBlackInfo>> queryBlack();


    /**
     * 发起创建黑坑申请
     *
     * @param request
     * @return
     */
    @POST("app/heikeng/create/v2")
    Call<Result<OwnBlackInfo>> createBlack(@Header("token") String token, @Body RequestBlackCreate request);

    /**
     * 查询创建的黑坑比赛信息
     *
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST("app/heikeng/icreated")
    Call<Result<HeikengInfo>> createBlackInfo(@Field("createHeikengId") String id);


    /**
     * 查询自己加入的比赛详情
     *
     * @param token
     * @param createId
     * @param joinId
     * @return
     */
    @FormUrlEncoded
    @POST("app/heikeng/ijoind")
    Call<Result<BlackJoinInfo>> joinBlackInfo(@Header("token") String token,
                                              @Field("joinHeikengId") String createId,
                                              @Field("joinId") String joinId);

    /**
     * 用户退出黑坑
     *
     * @param token
     * @param joinHeikengId
     * @param joinId
     * @return
     */
    @FormUrlEncoded
    @POST("app/heikeng/exit")
    Call<Result<Object>> exitBlackInfo(@Header("token") String token,
                                              @Field("joinHeikengId") String joinHeikengId,
                                              @Field("joinId") String joinId);

    /**
     * 裁判用户查询自己可报名的选手 报选手座位用的接口
     *
     * @param token
     * @param createId
     * @param joinId
     * @return
     */
    @FormUrlEncoded
    @POST("app/heikeng/getNumber")
    Call<Result<BlackJoinInfo>> getBlackNumber(@Header("token") String token,
                                               @Field("joinHeikengId") String createId,
                                               @Field("joinId") String joinId);

    /**
     * 裁判系统查询可代报名选择座位用户
     *
     * @param joinHeikengId  比赛ID
     * @param joinId         裁判ID
     * @return
     */
    @FormUrlEncoded
    @POST("app/heikeng/getNumberProxy")
    Call<Result<BlackJoinInfo>> getHeikengNumberProxy(
            @Field("joinHeikengId") String joinHeikengId,
            @Field("joinId") String joinId
    );

    /**
     * 创建者确认参加的选手
     *
     * @param createHeikengId
     * @param joinId
     * @return
     */
    @FormUrlEncoded
    @POST("app/heikeng/confirmPlayer")
    Call<Result<Object>> confirmPlayer(@Header("token") String token,
                                       @Field("createHeikengId") String createHeikengId,
                                       @Field("joinId") String joinId);

    /**
     * 创建者删除参加的选手
     *
     * @param token
     * @param createHeikengId
     * @param joinId
     * @return
     */
    @FormUrlEncoded
    @POST("app/heikeng/deletePlayer")
    Call<Result<Object>> deletePlayer(@Header("token") String token,
                                      @Field("createHeikengId") String createHeikengId,
                                      @Field("joinId") String joinId);
    /**
     * 黑坑申请加入
     *
     * @param req
     * @return
     */
    @POST("app/heikeng/join")
    Call<Result<OwnBlackInfo>> joinBlack(@Header("token") String token, @Body RequestBlackJoin req);


    /**
     * 开始黑坑
     *
     * @param token
     * @param createId
     * @return
     */
    @FormUrlEncoded
    @POST("app/heikeng/start")
    Call<Result<Object>> startBlack(@Header("token") String token, @Field("createHeikengId") String createId);

    /**
     * 上传黑坑成绩
     *
     * @param token
     * @param request
     * @return
     */
    @POST("app/heikeng/result")
    Call<Result<Object>> submitScore(@Header("token") String token, @Body HeikengResult request);


    /**
     * 上传图片
     *
     * @param file
     * @return
     */
    @Multipart
    @POST("app/upload/img")
    Call<Result<FileUpload>> imgUpload(@Part MultipartBody.Part file);


    /**
     * 本人创建的黑坑比赛成绩列表
     *
     * @param limit
     * @param pageNum
     * @param paging
     * @return
     */
    @POST("app/heikeng/icreated/list")
    Call<Result<Page<HeikengItem>>> getCreatedList(@Query("limit") int limit, @Query("pageNum") int pageNum, @Query("paging") boolean paging);

    /**
     * 本人参与的黑坑比赛列表
     *
     * @param limit
     * @param pageNum
     * @param paging
     * @return
     */
    @POST("app/heikeng/ijoind/list")
    Call<Result<Page<HeikengItem>>> getJoinList(@Query("limit") int limit, @Query("pageNum") int pageNum, @Query("paging") boolean paging,@Query("fishingSpotId") String fishingSpotId);

    /**
     * 查询黑坑本场排名
     *
     * @param request
     * @return
     */
    @POST("app/heikeng/ranklist")
    Call<Result<HeikengRankResponse>> getRankInfo(@Body HeikengRankRequest request);


    /**
     * 黑坑总排名
     */
    @FormUrlEncoded
    @POST("app/heikeng/allRanklist")
    Call<Result<Page<HeikengListItem>>> allRankList(@Field("id") String id, @Query("limit") int limit,
                                                    @Query("pageNum") int pageNum, @Query("paging") boolean paging);
    /**
     * 关闭黑坑比赛
     */
    @FormUrlEncoded
    @POST("app/heikeng/close")
    Call<Result<Object>> closeBlack(@Field("createHeikengId") String id,
                                    @Field("password") String password);

    /**
     * 创建黑坑代理加入
     * @param token 用户token
     * @param request 请求加入的数据结构
     * @return
     */
    @POST("app/heikeng/proxyJoin")
    Call<Result<Object>>proxyJoin(@Header("token") String token, @Body HeikengProxyRequest request);

    /**
     * 拉取保护区域信息
     * @param limit
     * @param pageNum
     * @param paging
     * @param type
     * @param lat
     * @param lng
     * @return
     */
    @GET("/app/fishingSpot")
    Call<Result<Page<FishingPlaceItem>>> getFishingPlace(@Query("limit") int limit, @Query("pageNum") int pageNum, @Query("paging") boolean paging,
                                                         @Query("type") String type, @Query("lat") String lat, @Query("lng") String lng, @Query("name") String name);

    /**
     * 拉取保护区商品列表
     *
     * @return
     */
    @GET("/app/product")
    Call<Result<Page<ProductInfo>>> loadProductList(@Query("limit") int limit, @Query("pageNum") int pageNum, @Query("paging") boolean paging, @Query("type") String type);

    /**
     * 拉取保护区订单详情
     *
     * @param token 用户token
     * @return
     */

    @GET("/app/orders")
    Call<Result<DynamicInfo>> loadOrders(@Header("token") String token);

    /**
     * 保护区详情
     *
     * @param token 用户token
     * @param id    保护区id
     */
    @FormUrlEncoded
    @POST("/app/fishingSpot/detail")
    Call<Result<FishingPlaceDetail>> queryFishingDetail(@Header("token") String token, @Field("id") String id);

    /**
     *修改保护区信息
     * @param token 用户token
     * @param id 保护区id
     * @param info 详情信息
     * @return
     */
    @FormUrlEncoded
    @POST("/app/fishingSpot/detail/update")
    Call<Result<Object>> editFishingPlaceDetail(@Header("token") String token, @Field("id") String id,
                                             @Field("info") String info
                                             );


    /**
     * 新增保护区
     */
    @POST("app/add_fishing_spot")
    Call<Result<Object>> addFishingSpot(@Body FishingAdd add);

    /**
     * 查询配置信息
     * @return
     */
    @GET("/app/config")
    Call<Result<AppConfig>> config();

}
