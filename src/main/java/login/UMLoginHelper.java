/*
 * Runs a third-party OAuth login from an Activity through the UMeng social SDK and hands the user
 * profile to a UI listener. The flow has two asynchronous stages. login first requests
 * authorization for the chosen platform. On success it seeds a platform-specific info object from
 * the returned map and starts a profile request; for QQ and WeChat the profile is copied field by
 * field into a UMLoginInfo and passed to OnLoginUIListener.onOauthVerifyComplete. An optional
 * Dialog is shown when authorization starts and closed when it ends. The host Activity must
 * forward onActivityResult for the SDK to finish authorization, and deleteWXOauth and logout clear
 * stored authorization without reporting an outcome.
 */
package login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.Map;

public class UMLoginHelper {

    /**
     * SDK handle fetched once in the constructor and shared by every login, profile and delete
     * call.
     */
    private UMShareAPI umShareAPI;
    private Activity activity;
    private OnLoginUIListener onLoginUIListener;
    private OnLogoutUIListener onLogoutUIListener;
    /**
     * Optional progress dialog. While null, no dialog is shown or closed. When set, it is shown as
     * authorization starts and closed on its complete, error or cancel callback.
     */
    private Dialog dialog;

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Dismisses directly, unlike the login callbacks, which go through
     * SocializeUtils.safeCloseDialog.
     */
    public void setDialogDismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * The Activity is kept because each SDK call below takes it as its context.
     */
    public UMLoginHelper(Activity context) {
        activity = context;
        umShareAPI = UMShareAPI.get(activity);
    }

    /**
     * Clears stored WeChat authorization. Every callback is empty, so the caller learns nothing
     * about the result. The call is skipped if the SDK handle is null.
     */
    public void deleteWXOauth() {
        if (umShareAPI != null)
            //删除微信的授权数据
            umShareAPI.deleteOauth(activity, SHARE_MEDIA.WEIXIN,
                    new UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media, int i) {

                        }
                    });
    }

    public void setOnLoginUIListener(OnLoginUIListener onLoginUIListener) {
        this.onLoginUIListener = onLoginUIListener;
    }

    public void setOnLogoutUIListener(OnLogoutUIListener onLogoutUIListener) {
        this.onLogoutUIListener = onLogoutUIListener;
    }

    public UMShareAPI getUmShareAPI() {
        return umShareAPI;
    }


    /*
     * 需在activity的onActivityResult中调用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the Activity result straight to the SDK, which uses it to finish a pending
        // authorization and fire the callbacks registered in login.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * First stage of login. Asks the SDK to authorize login_Platfrom, and on success moves to the
     * platform's profile request. A second call while one is pending registers another independent
     * listener.
     */
    public void login(final SHARE_MEDIA login_Platfrom) {
        umShareAPI.doOauthVerify(activity, login_Platfrom, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {
                // Shown only if setDialog was called beforehand; a dialog set later is not shown
                // for this attempt.
                if (dialog != null)
                    SocializeUtils.safeShowDialog(dialog);
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Logs only the key names of the authorization map, not their values.
                Log.e("zzz", "map == " + map.keySet());
                if (dialog != null)
                    SocializeUtils.safeCloseDialog(dialog);
                // Chooses the second stage by platform. QQ, SINA and WEIXIN each wrap the
                // authorization map in their own info type. Any other platform gets no profile
                // request and no listener call. For example, with QZONE the flow ends here after
                // the dialog closes.
                if (share_media == SHARE_MEDIA.QQ)
                    getQQUserInfo(new QqInfo(map));
                else if (share_media == SHARE_MEDIA.SINA)
                    getSinaUserInfo(new SinaInfo(map));
                else if (share_media == SHARE_MEDIA.WEIXIN)
                    getWeiXinUserInfo(new WeiXinInfo(map));
                // The profile request above only starts here, so the dialog is already closed
                // while that request is still running.
                if (dialog != null)
                    SocializeUtils.safeCloseDialog(dialog);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Closes the dialog before notifying, so the UI can show its own error state. The
                // listener receives only the Throwable's message.
                if (dialog != null)
                    SocializeUtils.safeCloseDialog(dialog);
                if (onLoginUIListener != null)
                    onLoginUIListener.onOauthVerifyError(throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                // Cancel closes the dialog the same way as an error and then reports without
                // details.
                if (dialog != null)
                    SocializeUtils.safeCloseDialog(dialog);
                if (onLoginUIListener != null)
                    onLoginUIListener.onOauthVerifyCancel();
            }
        });

    }

    /**
     * Removes stored authorization for the given platform. All callbacks are empty, so the caller
     * gets no result.
     */
    public void logout(SHARE_MEDIA share_media) {
        umShareAPI.deleteOauth(activity, share_media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
            }
        });
    }


    /**
     * Second stage for QQ. Fetches the profile, gives its map to qqInfo.setUserInfo and copies the
     * fields into a UMLoginInfo tagged with Type.QQ. qqInfo already carries the authorization data
     * from login.
     */
    private void getQQUserInfo(final QqInfo qqInfo) {
        umShareAPI.getPlatformInfo(activity, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
//                开始获取数据
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

//                完成,信息广播到界面用
                if (onLoginUIListener != null) {
                    // Parsing and the listener call both sit inside the null check, so without a
                    // listener the profile map is dropped.
                    qqInfo.setUserInfo(map);//解析其它数据
                    UMLoginInfo umLoginInfo = new UMLoginInfo();
                    umLoginInfo.setRet(qqInfo.ret);
                    umLoginInfo.setUnionid(qqInfo.unionid);
                    umLoginInfo.setPay_token(qqInfo.pay_token);
                    umLoginInfo.setPage_type(qqInfo.page_type);
                    umLoginInfo.setOpenid(qqInfo.openid);
                    umLoginInfo.setAccess_token(qqInfo.access_token);
                    umLoginInfo.setUid(qqInfo.uid);
                    umLoginInfo.setSendinstall(qqInfo.sendinstall);
                    umLoginInfo.setAs(qqInfo.as);
                    umLoginInfo.setPfkey(qqInfo.pfkey);
                    umLoginInfo.setPf(qqInfo.pf);
                    umLoginInfo.setAppid(qqInfo.appid);
                    umLoginInfo.setExpires_in(qqInfo.expires_in);
                    umLoginInfo.setAid(qqInfo.aid);
                    umLoginInfo.setScreen_name(qqInfo.screen_name);
                    // Compares gender case-insensitively with the Chinese word for male. For
                    // example, that word gives Gender.MALE, while any other text, such as the word
                    // for female, gives Gender.FOWLE.
                    umLoginInfo.setGender(qqInfo.gender.equalsIgnoreCase("男") ? UMLoginInfo.Gender.MALE : UMLoginInfo.Gender.FOWLE);//判断性别
                    umLoginInfo.setProfile_image_url(qqInfo.profile_image_url);
                    umLoginInfo.setIs_yellow_year_vip(qqInfo.is_yellow_year_vip);
                    umLoginInfo.setYellow_vip_level(qqInfo.yellow_vip_level);
                    umLoginInfo.setCity(qqInfo.city);
                    umLoginInfo.setProvince(qqInfo.province);
                    umLoginInfo.setType(UMLoginInfo.Type.QQ);
                    // Reports the lowercase string "qq" as the platform, alongside Type.QQ set on
                    // the info object.
                    onLoginUIListener.onOauthVerifyComplete("qq", umLoginInfo);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Profile-stage errors go to the same onOauthVerifyError as authorization errors,
                // so the listener cannot tell which stage failed.
                if (onLoginUIListener != null)
                    onLoginUIListener.onOauthVerifyError(throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if (onLoginUIListener != null)
                    onLoginUIListener.onOauthVerifyCancel();
            }
        });
    }


    /**
     * Second stage for SINA. Its error and cancel callbacks are forwarded the same way as for QQ
     * and WeChat.
     */
    private void getSinaUserInfo(SinaInfo info) {
        umShareAPI.getPlatformInfo(activity, SHARE_MEDIA.SINA, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                for (Map.Entry entry : map.entrySet())
                    Log.e("123456", entry.getKey() + "\n");
                if (onLoginUIListener != null) {


                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if (onLoginUIListener != null)
                    onLoginUIListener.onOauthVerifyError(throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if (onLoginUIListener != null)
                    onLoginUIListener.onOauthVerifyCancel();
            }
        });
    }


    /**
     * Second stage for WeChat. Refills weiXinInfo from the profile map and copies it into a
     * UMLoginInfo tagged with Type.WEIXIN, including refresh_token, scope and country, which the
     * QQ path does not set.
     */
    private void getWeiXinUserInfo(final WeiXinInfo weiXinInfo) {
        umShareAPI.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
//                开始获取数据
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
//                完成,信息广播到界面用
                if (onLoginUIListener != null) {
                    // setUserInfo reassigns every field from the profile map, replacing the values
                    // taken from the authorization map in login.
                    weiXinInfo.setUserInfo(map);//解析map的数据
                    UMLoginInfo umLoginInfo = new UMLoginInfo();
                    umLoginInfo.setUid(weiXinInfo.uid);
                    umLoginInfo.setAccess_token(weiXinInfo.access_token);
                    umLoginInfo.setRefresh_token(weiXinInfo.refresh_token);
                    umLoginInfo.setUnionid(weiXinInfo.unionid);
                    umLoginInfo.setOpenid(weiXinInfo.openid);
                    umLoginInfo.setScope(weiXinInfo.scope);
                    umLoginInfo.setExpires_in(weiXinInfo.expires_in);
                    umLoginInfo.setScreen_name(weiXinInfo.screen_name);
                    umLoginInfo.setCity(weiXinInfo.city);
                    // The field prvinice holds the value stored under the "province" key.
                    umLoginInfo.setProvince(weiXinInfo.prvinice);
                    umLoginInfo.setCountry(weiXinInfo.country);
                    // Same gender rule as QQ: only the Chinese word for male gives MALE.
                    umLoginInfo.setGender(weiXinInfo.gender.equalsIgnoreCase("男") ? UMLoginInfo.Gender.MALE : UMLoginInfo.Gender.FOWLE);
                    umLoginInfo.setProfile_image_url(weiXinInfo.profile_image_url);
                    umLoginInfo.setType(UMLoginInfo.Type.WEIXIN);
                    // Reports the lowercase string "weixin" as the platform.
                    onLoginUIListener.onOauthVerifyComplete("weixin", umLoginInfo);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if (onLoginUIListener != null)
                    onLoginUIListener.onOauthVerifyError(throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if (onLoginUIListener != null)
                    onLoginUIListener.onOauthVerifyCancel();
            }
        });
    }


    /**
     * UI callbacks for login. On completion the platform string is "qq" or "weixin". On error,
     * message is the Throwable's message from either stage.
     */
    public interface OnLoginUIListener {
        void onOauthVerifyComplete(String platform, UMLoginInfo info);

        void onOauthVerifyError(String message);

        void onOauthVerifyCancel();
    }

    public interface OnLogoutUIListener {

        void onDeleteOauthComplete();

        void onDeleteOauthError();

        void onDeleteOauthCancel();
    }
}
