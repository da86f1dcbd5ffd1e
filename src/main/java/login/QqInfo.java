/*
 * Holds a QQ login answer as plain strings. The constructor takes the authorisation map, and
 * setUserInfo later layers the profile map on top. Each key is copied into the field of the same
 * name.
 */
package login;

import java.util.Map;

/**
 * QQ登录返回数据解析用
 */

public class QqInfo {
    /**
     * Raw strings under the answer's own key names.
     */
    public String ret, unionid, pay_token, page_type, openid, access_token, uid, sendinstall, as,
            pfkey, pf, appid, expires_in, aid, screen_name, gender, profile_image_url,
            is_yellow_year_vip, yellow_vip_level, city, province;

    /**
     * Seeded from the authorisation answer.
     */
    public QqInfo(Map<String, String> map) {
        // All fields start null, so any key missing from this map stays null until the profile
        // answer supplies it.
        setUserInfo(map);
    }

    /**
     * The profile answer goes on top: a key it holds replaces the field, a key it lacks keeps the
     * authorisation's value.
     */
    public void setUserInfo(Map<String, String> map) {
        // Each field is read with its current value as the fallback, so two calls with maps
        // holding different keys keep the keys of both.
        ret = get(map, "ret", ret);
        unionid = get(map, "unionid", unionid);
        pay_token = get(map, "pay_token", pay_token);
        page_type = get(map, "page_type", page_type);
        openid = get(map, "openid", openid);
        access_token = get(map, "access_token", access_token);
        uid = get(map, "uid", uid);
        sendinstall = get(map, "sendinstall", sendinstall);
        as = get(map, "as", as);
        pfkey = get(map, "pfkey", pfkey);
        pf = get(map, "pf", pf);
        appid = get(map, "appid", appid);
        expires_in = get(map, "expires_in", expires_in);
        aid = get(map, "aid", aid);
        screen_name = get(map, "screen_name", screen_name);
        gender = get(map, "gender", gender);
        profile_image_url = get(map, "profile_image_url", profile_image_url);
        is_yellow_year_vip = get(map, "is_yellow_year_vip", is_yellow_year_vip);
        yellow_vip_level = get(map, "yellow_vip_level", yellow_vip_level);
        city = get(map, "city", city);
        province = get(map, "province", province);
    }

    private static String get(Map<String, String> map, String key, String old) {
        // containsKey is used rather than a null check, so a key that is present with a null value
        // does overwrite the field with null.
        return map.containsKey(key) ? map.get(key) : old;
    }
}
