/*
 * A plain field holder; toString forms the line ShareAction records.
 */
package com.umeng.socialize.media;

/** Stand-in for Umeng share's web page: URL, title, thumbnail and description. */
public class UMWeb {
    public final String url;
    public String title;
    public UMImage thumb;
    public String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return url + " \"" + title + "\" " + description;
    }
}
