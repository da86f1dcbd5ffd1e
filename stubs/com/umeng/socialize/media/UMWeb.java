/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): a web link to share. Only its title
 * and address are read (the share log names them).
 */
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Ignored in this stub; the Umeng SDK sends the description with the link.
     */
    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }

    @Override
    public String toString() {
        return title + " " + url;
    }
}
