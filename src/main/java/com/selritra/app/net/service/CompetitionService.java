package com.selritra.app.net.service;

import com.selritra.app.bean.Page;
import com.selritra.app.bean.Result;
import com.selritra.app.bean.reponse.Competition;
import com.selritra.app.bean.reponse.CompetitionDetail;
import com.selritra.app.bean.reponse.CompetitionSign;
import com.selritra.app.bean.reponse.FileUpload;
import com.selritra.app.bean.request.AddContest;
import com.selritra.app.bean.request.ContestJoin;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface CompetitionService {
    /**
     * 创建比赛
     *
     * @param contest
     * @return
     */
    @POST("/app/contest/add")
    Call<Result<Object>> addContest(@Body AddContest contest);

    /**
     * 比赛列表
     *
     * @param limit
     * @param pageNum
     * @param paging
     * @return
     */
    @GET("/app/contest/list")
    Call<Result<Page<Competition>>> getList(@Query("limit") int limit, @Query("pageNum") int pageNum, @Query("paging") boolean paging,
                                            @Query("type") String type, @Query("signup") String signup,
                                            @Query("lat") String lat, @Query("lng") String lng, @Query("search") String search);

    /**
     * 正在进行的比赛列表
     *
     * @param limit
     * @param pageNum
     * @param paging
     * @return
     */
    @GET("/app/contest/inprogress")
    Call<Result<Page<Competition>>> getInprogressList(@Query("limit") int limit, @Query("pageNum") int pageNum, @Query("paging") boolean paging);

    /**
     * 历史创建的比赛列表
     *
     * @param limit
     * @param pageNum
     * @param paging
     * @return
     */
    @GET("/app/contest/icreated")
    Call<Result<Page<Competition>>> getCreatedList(@Query("limit") int limit, @Query("pageNum") int pageNum, @Query("paging") boolean paging);

    /**
     * 历史参与的比赛列表
     *
     * @param limit
     * @param pageNum
     * @param paging
     * @return
     */
    @GET("/app/contest/ijoind")
    Call<Result<Page<Competition>>> getJoindList(@Query("limit") int limit, @Query("pageNum") int pageNum, @Query("paging") boolean paging);

    /**
     * 报名比赛
     *
     * @param contestJoin
     * @return
     */
    @POST("app/contest/join")
    Call<Result<Object>> joinContest(@Body ContestJoin contestJoin);

    /**
     * 报名比赛
     * 生成签到二维码
     *
     * @param contestJoin
     * @return
     */
    @POST("app/contest/player/qr/join")
    Call<Result<CompetitionSign>> qrJoinContest(@Body ContestJoin contestJoin);

    /**
     * 裁判签到
     * 生成签到二维码
     *
     * @param contestJoin
     * @return
     */
    @POST("app/contest/judge/qr/signin")
    Call<Result<CompetitionSign>> qrJudgeSignContest(@Body ContestJoin contestJoin);

    /**
     * 扫码参赛签到
     *
     * @param qrCode
     * @return
     */
    @POST("app/contest/player/qr/signin")
    Call<Result<CompetitionSign>> qrSignin(@Query("qr") String qrCode);

    /**
     * 直接参赛签到
     *
     * @param id
     * @return
     */
    @POST("app/contest/player/signin")
    Call<Result<Object>> signin(@Query("contestId") int id);

    /**
     * 比赛详情
     *
     * @param id
     * @return
     */
    @POST("/app/contest/detail")
    Call<Result<CompetitionDetail>> detail(@Query("id") String id);

    /**
     * 上传图片
     *
     * @param file
     * @return
     */
    @Multipart
    @POST("app/upload/img/contest")
    Call<Result<FileUpload>> imgUpload(@Part MultipartBody.Part file);
}
