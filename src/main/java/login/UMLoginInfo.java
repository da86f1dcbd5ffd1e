/*
 * A mutable holder for the login fields of either platform. It is filled through the setters and
 * read through the public fields; only type sits behind a getter. Gender and Type carry the values
 * sent on with the login, so their value() results, not their ordinals or names, are what leave
 * this class.
 */
package login;

/**
 * One signed-in account, merged by UMLoginHelper from a platform's authorisation and profile
 * answers and handed to OnLoginUIListener.
 */
public class UMLoginInfo {

    /**
     * value() is sent as the login's sex: 1 is male, as the stored user's sex reads it.
     */
    public enum Gender {
        /**
         * FOWLE maps to 2. The order of the constants does not matter, because value() carries the
         * number.
         */
        MALE(1), FOWLE(2);

        private final int value;

        Gender(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * value() is sent as the login's type, the same names the helper reports the platform by.
     */
    public enum Type {
        /**
         * Only QQ and WEIXIN exist, so no other platform can be recorded as the type.
         */
        QQ("qq"), WEIXIN("weixin");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    /**
     * The QqInfo fields plus refresh_token, scope and country. Any field that no setter reached
     * stays null.
     */
    public String ret, unionid, pay_token, page_type, openid, access_token, uid, sendinstall, as,
            pfkey, pf, appid, expires_in, aid, screen_name, profile_image_url, is_yellow_year_vip,
            yellow_vip_level, city, province, refresh_token, scope, country;
    /**
     * Typed here, unlike the string gender of QqInfo, so whoever fills this must map that string
     * to a constant. It stays null if never set.
     */
    public Gender gender;
    /**
     * Private, unlike the other fields, so it is read through getType. It is null until setType is
     * called.
     */
    private Type type;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Writes the same public field that callers may also assign directly.
     */
    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setPay_token(String pay_token) {
        this.pay_token = pay_token;
    }

    public void setPage_type(String page_type) {
        this.page_type = page_type;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSendinstall(String sendinstall) {
        this.sendinstall = sendinstall;
    }

    public void setAs(String as) {
        this.as = as;
    }

    public void setPfkey(String pfkey) {
        this.pfkey = pfkey;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public void setProfile_image_url(String profile_image_url) {
        this.profile_image_url = profile_image_url;
    }

    public void setIs_yellow_year_vip(String is_yellow_year_vip) {
        this.is_yellow_year_vip = is_yellow_year_vip;
    }

    public void setYellow_vip_level(String yellow_vip_level) {
        this.yellow_vip_level = yellow_vip_level;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
