/*
 * Copies six string entries of a Sina login answer into public fields with the same names. This
 * happens once, at construction, with no later merge, unlike QqInfo.
 */
package login;

import java.util.Map;

/**
 * 新浪登录返回数据解析用
 */

public class SinaInfo {
    public String uid, access_token, expires_in, screen_name, gender, profile_image_url;

    /**
     * A key absent from the map leaves its field null.
     */
    public SinaInfo(Map<String, String> map) {
        uid = map.get("uid");
        access_token = map.get("access_token");
        expires_in = map.get("expires_in");
        screen_name = map.get("screen_name");
        gender = map.get("gender");
        profile_image_url = map.get("profile_image_url");
    }
}
