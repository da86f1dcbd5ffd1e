/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), a sign-in/share service that can't be
 * had here. No platform client is called: authorisation and the platform-info request complete,
 * asynchronously on the main looper, with one local account per platform (QQ and QZONE share
 * one, as do WEIXIN and WEIXIN_CIRCLE), its values derived from the platform so they stay the
 * same on every sign-in.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private static UMShareAPI instance;
    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /**
     * No sign-in screen is shown here, so onCancel and onError are never called; the Umeng SDK
     * opens the platform's app or page and reports what the user did.
     */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        complete(platform, UMAuthListener.ACTION_AUTHORIZE, account(platform), listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        complete(platform, UMAuthListener.ACTION_GET_PROFILE, account(platform), listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        complete(platform, UMAuthListener.ACTION_DELETE, Collections.<String, String>emptyMap(), listener);
    }

    /**
     * No platform activity is ever started, so there is no result to hand on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void complete(final SHARE_MEDIA platform, final int action, final Map<String, String> data,
                          final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onStart(platform);
                listener.onComplete(platform, action, data);
            }
        });
    }

    /**
     * The local account of a platform, under the keys of the authorisation and profile answers
     * that the app reads (uid, openid, access_token, screen_name, gender...).
     */
    private Map<String, String> account(SHARE_MEDIA platform) {
        String family = platform == SHARE_MEDIA.QZONE ? "QQ"
                : platform == SHARE_MEDIA.WEIXIN_CIRCLE ? "WEIXIN" : platform.name();
        Map<String, String> map = new HashMap<>();
        map.put("uid", derive(family, "uid"));
        map.put("openid", derive(family, "openid"));
        map.put("unionid", derive(family, "unionid"));
        map.put("access_token", derive(family, "access_token"));
        map.put("refresh_token", derive(family, "refresh_token"));
        map.put("expires_in", "7776000");
        map.put("scope", "userinfo");
        map.put("screen_name", "本机" + family + "用户");
        map.put("gender", "男");
        map.put("profile_image_url", "");
        map.put("city", "");
        map.put("province", "");
        map.put("country", "");
        map.put("ret", "0");
        map.put("pay_token", derive(family, "pay_token"));
        map.put("page_type", "");
        map.put("sendinstall", "0");
        map.put("as", "");
        map.put("pfkey", derive(family, "pfkey"));
        map.put("pf", "");
        map.put("appid", "");
        map.put("aid", "");
        map.put("is_yellow_year_vip", "0");
        map.put("yellow_vip_level", "0");
        return map;
    }

    private String derive(String family, String key) {
        String seed = context.getPackageName() + ":" + family + ":" + key;
        // A name-based (MD5) UUID of package, family and key, written as 32 upper-case hex digits;
        // the Umeng SDK passes on tokens that the platform issues instead.
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").toUpperCase();
    }
}
