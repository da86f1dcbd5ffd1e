/*
 * Plain holder with a getter and a setter per field, so the whole user can be filled from the
 * login answer and written or read back under one key.
 */
package com.valrotia.changevoices.bean;

/**
 * The logged-in user as the login answers it; stored as a whole under "user_info". sex is "1" for
 * male.
 */
public class LoginUserInfo {

    private String user_id;
    private String token;
    private String user_name;
    private String sex;
    private String avatar;
    private String login_type;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getSex() {
        return sex;
    }

    /**
     * Any string is accepted here; nothing in this class checks the value or maps values other
     * than "1".
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    /**
     * Prints every field except token, so logging this object never shows it; null fields print as
     * the word null.
     */
    @Override
    public String toString() {
        return "LoginUserInfo{" +
                "user_id='" + user_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", sex='" + sex + '\'' +
                ", avatar='" + avatar + '\'' +
                ", login_type='" + login_type + '\'' +
                '}';
    }
}
