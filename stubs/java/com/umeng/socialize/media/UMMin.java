/* Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): a WeChat mini-program
   to share. */
package com.umeng.socialize.media;

public class UMMin {

    public final String url;
    public String title;
    public String description;
    public UMImage thumb;
    public String path;
    public String userName;

    public UMMin(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
