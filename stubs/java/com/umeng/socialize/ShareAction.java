/* Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): share() records what
   was shared in SHARED and then finishes as a completed share would, telling the listener onStart and then
   onResult on the main thread. */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareAction {

    /** One finished share. media is the UMWeb, UMImage or UMMin given, or null for text. */
    public static class Shared {
        public SHARE_MEDIA platform;
        public String text;
        public String url;
        public String title;
        public String description;
        public final List<File> images = new ArrayList<>();
        public Object media;
    }

    /** Every share so far, oldest first. Tests read and clear it. */
    public static final List<Shared> SHARED = Collections.synchronizedList(new ArrayList<Shared>());

    private final Shared shared = new Shared();
    private UMShareListener listener;

    /**
     * The activity is ignored in this stub, whereas the real SDK uses it to open the chosen
     * platform's share screen.
     */
    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        shared.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        shared.text = text;
        return this;
    }

    /** A web link, or a mini-program (UMMin), which is a web link with a path. */
    public ShareAction withMedia(UMWeb web) {
        shared.media = web;
        shared.url = web.url;
        shared.title = web.title;
        shared.description = web.description;
        if (web.thumb != null) {
            shared.images.add(web.thumb.file);
        }
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        shared.media = image;
        shared.title = image.title;
        shared.description = image.description;
        shared.images.add(image.file);
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only onStart and onResult are ever called here, while the real SDK reports a failed or
     * cancelled share through onError or onCancel.
     */
    public void share() {
        SHARED.add(shared);
        final UMShareListener listener = this.listener;
        if (listener == null) {
            return;
        }
        final SHARE_MEDIA platform = shared.platform;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(platform);
            }
        });
    }
}
