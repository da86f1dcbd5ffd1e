/*
 * Holds a list of voice packets. Each VoiceTypeInfo is one packet: the dialogs in this document
 * load its image as a rounded head picture and feed its file to MediaPlayer as the audio preview
 * source. Most counts are kept as strings. Only view_count and play_count are longs.
 */
package com.valrotia.changevoices.bean;

import java.util.List;

public class VoicePacketListInfo {

    /**
     * May be null when unset; getItems returns it as is, without a copy.
     */
    private List<VoiceTypeInfo> items;


    public List<VoiceTypeInfo> getItems() {
        return items;
    }

    public void setItems(List<VoiceTypeInfo> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        // The label printed is "VoicePacketTypeListInfo", which is not the class name, so
        // searching logs for the class name misses it.
        return "VoicePacketTypeListInfo{" +
                "items=" + items +
                '}';
    }

    /**
     * An inner (non-static) class, so creating one in plain Java needs an enclosing
     * VoicePacketListInfo instance.
     */
    public class VoiceTypeInfo {

        /**
         * Fields are public and also have getters and setters, so either path can read or change
         * them.
         */
        public String id;
        public String title;
        public String image;
        public String file_count;
        public String like_count;
        public String fav_count;
        public String is_recommend;
        public String is_free;
        /**
         * Passed directly to MediaPlayer.setDataSource by the dialogs, so it must be a path or URL
         * MediaPlayer can open.
         */
        public String file;
        /**
         * Stored as a long unlike the string counts above.
         */
        public long view_count;
        public long play_count;
        public String intro;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getFile_count() {
            return file_count;
        }

        public void setFile_count(String file_count) {
            this.file_count = file_count;
        }

        public String getLike_count() {
            return like_count;
        }

        public void setLike_count(String like_count) {
            this.like_count = like_count;
        }

        public String getFav_count() {
            return fav_count;
        }

        public void setFav_count(String fav_count) {
            this.fav_count = fav_count;
        }

        public String getIs_recommend() {
            return is_recommend;
        }

        public void setIs_recommend(String is_recommend) {
            this.is_recommend = is_recommend;
        }

        public String getIs_free() {
            return is_free;
        }

        public void setIs_free(String is_free) {
            this.is_free = is_free;
        }

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public long getView_count() {
            return view_count;
        }

        public void setView_count(long view_count) {
            this.view_count = view_count;
        }

        public long getPlay_count() {
            return play_count;
        }

        public void setPlay_count(long play_count) {
            this.play_count = play_count;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        @Override
        public String toString() {
            // view_count and play_count are left out of this text, so logs do not show them.
            return "VoiceTypeInfo{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", image='" + image + '\'' +
                    ", file_count='" + file_count + '\'' +
                    ", like_count='" + like_count + '\'' +
                    ", fav_count='" + fav_count + '\'' +
                    ", is_recommend='" + is_recommend + '\'' +
                    ", is_free='" + is_free + '\'' +
                    ", file='" + file + '\'' +
                    ", intro='" + intro + '\'' +
                    '}';
        }
    }
}
