/*
 * Read-only holder for one packet's details. id has no getter and shows up only in toString. The
 * flags are strings while the counts are numbers, so the two kinds must be compared differently.
 */
package com.valrotia.changevoices.bean;

/**
 * Response body of a voice packet's details. The flags are "1" or "0" for the requesting user;
 * the counts are numbers.
 */
public class DetailsInfo {

    private String id;
    private String title;
    private String author;
    private String avatar;
    private String image;
    private String intro;
    private String is_collect;
    /**
     * The flags are compared as strings, for example "1".equals(getIs_like()), not read as
     * booleans.
     */
    private String is_like;
    private String is_recommend;
    /**
     * The counts are long, so totals above Integer.MAX_VALUE still fit.
     */
    private long play_count;
    private long like_count;
    private long fav_count;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getImage() {
        return image;
    }

    public String getIntro() {
        return intro;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public String getIs_like() {
        return is_like;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public long getPlay_count() {
        return play_count;
    }

    public long getLike_count() {
        return like_count;
    }

    public long getFav_count() {
        return fav_count;
    }

    @Override
    public String toString() {
        // avatar, image and intro are left out, so the logged line holds only ids, flags and
        // counts.
        return "DetailsInfo{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", author='" + author + '\'' +
                ", is_collect='" + is_collect + '\'' +
                ", is_like='" + is_like + '\'' +
                ", is_recommend='" + is_recommend + '\'' +
                ", play_count=" + play_count +
                ", like_count=" + like_count +
                ", fav_count=" + fav_count +
                '}';
    }
}
