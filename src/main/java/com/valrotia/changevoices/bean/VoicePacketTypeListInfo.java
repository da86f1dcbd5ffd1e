/*
 * The nested VoiceTypeInfo gives each type's id and type_name, both read-only strings as received.
 */
package com.valrotia.changevoices.bean;

import java.util.List;

/**
 * Response body of the packet type list: the types under the items key, each one page of the
 * voice packet screen.
 */
public class VoicePacketTypeListInfo {

    private List<VoiceTypeInfo> items;

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<VoiceTypeInfo> getItems() {
        return items;
    }

    public static class VoiceTypeInfo {

        private String id;
        private String type_name;

        public String getId() {
            return id;
        }

        public String getType_name() {
            return type_name;
        }
    }
}
