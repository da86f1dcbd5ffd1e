/*
 * Wraps a list of AudioInfo entries. items has no setter and stays null unless filled from the
 * response, so callers must check it before iterating.
 */
package com.valrotia.changevoices.bean;

import java.util.List;

/**
 * Response body of an audio list (a packet's audios, or the user's collected audios) under the
 * items key.
 */
public class AudioListInfo {

    private List<AudioInfo> items;

    public List<AudioInfo> getItems() {
        return items;
    }

    /**
     * duration is in seconds; created is a time in milliseconds, as text; file is the audio's URL.
     */
    public static class AudioInfo {

        private String id;
        private String title;
        private String file;
        /**
         * This is the only field with a setter, so a loaded entry's collect state can be changed
         * in place without reloading the list.
         */
        private String is_collect;
        private int duration;
        private String created;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getFile() {
            return file;
        }

        public String getIs_collect() {
            return is_collect;
        }

        public void setIs_collect(String is_collect) {
            this.is_collect = is_collect;
        }

        public int getDuration() {
            return duration;
        }

        public String getCreated() {
            return created;
        }
    }
}
