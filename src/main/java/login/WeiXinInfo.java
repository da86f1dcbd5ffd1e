/*
 * Holds WeChat login data as public string fields filled from the key-value maps that the UMeng
 * SDK returns. The map constructor fills them from the authorization result, and setUserInfo
 * refills them all from the profile result.
 */
package login;

import java.util.Map;

/**
 * 微信登录返回数据解析用
 */

public class WeiXinInfo {
    /**
     * Every value stays a string as delivered, expires_in included. No parsing or validation is
     * done.
     */
    public String uid, access_token, refresh_token, unionid, openid, scope, expires_in,
            screen_name, city, prvinice, country, gender, profile_image_url;

    public WeiXinInfo() {
    }

    public WeiXinInfo(Map<String, String> map) {
        uid = map.get("uid");
        access_token = map.get("access_token");
        refresh_token = map.get("refresh_token");
        unionid = map.get("unionid");
        openid = map.get("openid");
        scope = map.get("scope");
        expires_in = map.get("expires_in");
        screen_name = map.get("screen_name");
        city = map.get("city");
        prvinice = map.get("province");
        country = map.get("country");
        gender = map.get("gender");
        profile_image_url = map.get("profile_image_url");
    }

    /**
     * Reassigns every field, so a key absent from this map leaves its field null even if an
     * earlier map supplied it.
     */
    public void setUserInfo(Map<String, String> map) {
        uid = map.get("uid");
        access_token = map.get("access_token");
        refresh_token = map.get("refresh_token");
        unionid = map.get("unionid");
        openid = map.get("openid");
        scope = map.get("scope");
        expires_in = map.get("expires_in");
        screen_name = map.get("screen_name");
        city = map.get("city");
        prvinice = map.get("province");
        country = map.get("country");
        gender = map.get("gender");
        profile_image_url = map.get("profile_image_url");
    }
}
