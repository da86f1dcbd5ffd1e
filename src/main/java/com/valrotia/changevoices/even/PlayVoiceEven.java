package com.valrotia.changevoices.even;

/**
 * Posted when a voice preview clip has finished playing.
 */
public class PlayVoiceEven {
}
