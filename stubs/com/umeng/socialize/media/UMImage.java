/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): an image to share. The app only passes
 * it through, so it holds nothing.
 */
package com.umeng.socialize.media;

public class UMImage {
}
