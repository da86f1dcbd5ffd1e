/*
 * Mutable holder with public fields; the constructor leaves voiceType null, and it is assigned
 * directly when needed.
 */
package com.valrotia.changevoices.bean;

/**
 * One voice in a voice grid: its name, its background art and, for synthesized voices, the
 * speaker it selects.
 */
public class VoiceInfo {

    public String voiceName;
    public int voiceBg;
    public String voiceType;

    public VoiceInfo(String voiceName, int voiceBg) {
        this.voiceName = voiceName;
        this.voiceBg = voiceBg;
    }
}
