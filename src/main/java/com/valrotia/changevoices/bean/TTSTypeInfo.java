/*
 * Holds one voicetype string with its getter and setter.
 */
package com.valrotia.changevoices.bean;

public class TTSTypeInfo {

    private String voicetype;

    public String getVoicetype() {
        return voicetype;
    }

    public void setVoicetype(String voicetype) {
        this.voicetype = voicetype;
    }
}
