package com.valrotia.changevoices.net;

import com.valrotia.changevoices.basebean.BaseObjectBean;
import com.valrotia.changevoices.bean.AppAdInfo;
import com.valrotia.changevoices.bean.AudioListInfo;
import com.valrotia.changevoices.bean.DetailsInfo;
import com.valrotia.changevoices.bean.DownAppUrlBean;
import com.valrotia.changevoices.bean.LoginUserInfo;
import com.valrotia.changevoices.bean.MyCollectionInfo;
import com.valrotia.changevoices.bean.OperationInfo;
import com.valrotia.changevoices.bean.PkgListBean;
import com.valrotia.changevoices.bean.SearchListInfo;
import com.valrotia.changevoices.bean.ServiceTimeBean;
import com.valrotia.changevoices.bean.TTSTypeInfo;
import com.valrotia.changevoices.bean.UpAppBean;
import com.valrotia.changevoices.bean.VoicePacketListInfo;
import com.valrotia.changevoices.bean.VoicePacketTypeListInfo;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit请求接口
 */
public interface APIService {

    // 检查是否显示TTS
    @POST("index.php?s=App.Site.Start")
    Observable<BaseObjectBean<TTSTypeInfo>> checkShowTTS();


    //首页列表（类型包）
    @FormUrlEncoded
    @POST("index.php?s=App.Home.Type")
    Observable<BaseObjectBean<VoicePacketTypeListInfo>> getVoiceType(@Field("user_id") String userId);

    //首页列表(选择的分类列表)
    @FormUrlEncoded
    @POST("index.php?s=App.Home.ContentList")
    Observable<BaseObjectBean<VoicePacketListInfo>> getVoicePracketList(@Field("user_id") String userId,
                                                                        @Field("type_id") String typeId,
                                                                        @Field("page") int page,
                                                                        @Field("channel") String channel);

    // 登录
    @FormUrlEncoded
    @POST("index.php?s=App.Login.OauthLogin")
    Observable<BaseObjectBean<LoginUserInfo>> userLogin(@Field("openid") String openid,
                                                        @Field("type") String type,
                                                        @Field("nickname") String nickname,
                                                        @Field("avatar") String avatar,
                                                        @Field("sex") String sex,
                                                        @Field("unionid") String unionid);

    // 编辑用户信息
    @FormUrlEncoded
    @POST("index.php?s=App.User.Edit")
    Observable<BaseObjectBean<OperationInfo>> userEdit(@Field("user_id") String userId,
                                                       @Field("token") String token,
                                                       @Field("field") String field,
                                                       @Field("value") String fieldValue);

    // 注销
    @FormUrlEncoded
    @POST("index.php?s=App.User.Cancel")
    Observable<BaseObjectBean<OperationInfo>> userCancellation(@Field("user_id") String userId,
                                                               @Field("token") String token);


    // 搜索页---热门搜索
    @FormUrlEncoded
    @POST("index.php?s=App.Home.DefaultSearchList")
    Observable<BaseObjectBean<SearchListInfo>> getPacketSearch(@Field("user_id") String userId);

    //搜索列表
    @FormUrlEncoded
    @POST("index.php?s=App.Home.Search")
    Observable<BaseObjectBean<VoicePacketListInfo>> searchPacket(@Field("user_id") String userId,
                                                                 @Field("keyword") String searchContent,
                                                                 @Field("channel") String channel);

    //详情页
    @FormUrlEncoded
    @POST("index.php?s=App.Home.Content")
    Observable<BaseObjectBean<DetailsInfo>> getDetails(@Field("user_id") String userId,
                                                       @Field("content_id") String detailsId);

    //详情页------详情列表
    @FormUrlEncoded
    @POST("index.php?s=App.Home.VoiceList")
    Observable<BaseObjectBean<AudioListInfo>> getAudioList(@Field("user_id") String userId,
                                                           @Field("content_id") String contentId,
                                                           @Field("page") int page);

    //详情页------收藏音频
    @FormUrlEncoded
    @POST("index.php?s=App.Voice.Collect")
    Observable<BaseObjectBean<OperationInfo>> collect(@Field("user_id") String userId,
                                                      @Field("token") String token,
                                                      @Field("id") String id,
                                                      @Field("type") String type);

    //详情页------点赞音频
    @FormUrlEncoded
    @POST("index.php?s=App.Voice.Like")
    Observable<BaseObjectBean<OperationInfo>> zan(@Field("user_id") String userId,
                                                  @Field("token") String token,
                                                  @Field("content_id") String contentId);

    //我的----我的收藏
    @FormUrlEncoded
    @POST("index.php?s=App.User.Collect")
    Observable<BaseObjectBean<MyCollectionInfo>> getCollection(@Field("user_id") String userId,
                                                               @Field("token") String token);

    //我的----收藏音频列表
    @FormUrlEncoded
    @POST("index.php?s=App.User.CollectVoice")
    Observable<BaseObjectBean<AudioListInfo>> getCollectionAudio(@Field("user_id") String userId,
                                                                 @Field("token") String token,
                                                                 @Field("page") int page);

    //服务器当前时间
    @POST("api.php?service=App.Time.Index")
    Observable<BaseObjectBean<ServiceTimeBean>> getServiceTime();


    //---------------------更新、下载各大应用包的apk-------------------
    // 检测更新版本
    @FormUrlEncoded
    @POST("index.php?s=App.Update.Index")
    Observable<BaseObjectBean<UpAppBean>> checkUpApp(@Field("ext") String ext,
                                                     @Field("versioncode") int versioncode);

    // 获取指定软件包的下载地址
    @FormUrlEncoded
    @POST("index.php?s=App.Tongzhi.GetAppPacks")
    Observable<BaseObjectBean<DownAppUrlBean>> get32BitDownloadurl(@Field("packname") String packname);

    // 获取各大应用包的名字
    @POST("index.php?s=App.Tongzhi.GetAppPacksName")
    Observable<BaseObjectBean<PkgListBean>> getAppPkgList();

    //------------------广告----------------
    @FormUrlEncoded
    @POST("https://ad.example/?s=Api.Ad.index")
    Observable<BaseObjectBean<AppAdInfo>> requestAd(@Field("appid") int appid,
                                                    @Field("position") int position,
                                                    @Field("channel") String channel,
                                                    @Field("version_code") int version_code,
                                                    @Field("token") String token,
                                                    @Field("remove") int remove);

}
