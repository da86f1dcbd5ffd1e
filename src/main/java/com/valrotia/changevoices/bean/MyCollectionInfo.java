/*
 * Read-only holder of the collections response: a count plus a list of packets, each a nested
 * PacketInfo with its own getters.
 */
package com.valrotia.changevoices.bean;

import java.util.List;

/**
 * The user's collections: the number of collected audios and the collected packets under items.
 */
public class MyCollectionInfo {

    /**
     * Kept apart from items; nothing in this class derives one from the other.
     */
    private int voice_count;
    private List<PacketInfo> items;

    public int getVoice_count() {
        return voice_count;
    }

    /**
     * Returns the stored list itself, not a copy; it is null unless something filled it.
     */
    public List<PacketInfo> getItems() {
        return items;
    }

    public static class PacketInfo {

        private String id;
        private String title;
        private String image;
        /**
         * file_count and is_recommend stay strings here; nothing in this class parses them.
         */
        private String file_count;
        private String is_recommend;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getFile_count() {
            return file_count;
        }

        public String getIs_recommend() {
            return is_recommend;
        }

        /**
         * Shows only id and title.
         */
        @Override
        public String toString() {
            return "PacketInfo{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }
    }
}
