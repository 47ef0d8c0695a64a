/* Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): an image to share,
   read from a local file. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {

    public final File file;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    public String title;
    public String description;

    /**
     * This stub takes only a File and ignores the context, whereas the real class also has
     * constructors for a URL, a Bitmap and a resource id.
     */
    public UMImage(Context context, File file) {
        this.file = file;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
