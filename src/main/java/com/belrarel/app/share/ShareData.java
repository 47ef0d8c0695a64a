/*
 * Describes one share request and carries it out through the Umeng ShareAction API.
 * share(RootActivity) either takes one direct action (save images, copy link, or a single
 * platform) or opens ShareListDialogFragment when ShowList holds any other number of codes. The
 * platform overloads queue image downloads on the PageLoader, wait until every slot holds a file,
 * then hand the files to shareInternal, which builds web, image, text or mini-program media by
 * ShareType. save reuses the same download pipeline but copies each file into the save directory
 * and asks the media scanner to index it. ShareCallback reacts to the platform's result and
 * forwards it to an optional listener.
 */
package com.belrarel.app.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.belrarel.app.GyqApplication;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.util.UiHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.weiliu.library.ErrorLogger;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootApplication;
import com.weiliu.library.json.JsonInterface;
import com.weiliu.library.task.PageLoader;
import com.weiliu.library.task.Task;
import com.weiliu.library.task.TaskCallback;
import com.weiliu.library.task.TaskContext;
import com.weiliu.library.task.TaskResult;
import com.weiliu.library.task.TaskRunnable;
import com.weiliu.library.task.http.DownloadCallback;
import com.weiliu.library.task.http.HttpFileCache;
import com.weiliu.library.task.http.HttpTask;
import com.weiliu.library.task.http.DownloadTaskFactory;
import com.weiliu.library.util.CollectionUtils;
import com.weiliu.library.util.FileUtils;
import com.weiliu.library.util.HashUtility;
import com.weiliu.library.util.Utility;
import com.weiliu.belrarel.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareData implements Parcelable, JsonInterface {


    public String ShareTitle;
    public String DialogTitle;
    public String ShareDesc;
    public String ShareUrl;
    /**
     * After a successful share, ShareCallback routes to this URL when it is non-empty.
     */
    public String ResultUrl;
    public List<String> ShareImgList;

    /**
     * Chooses the media in shareInternal: 1 web link, 2 image, 3 plain text, 4 mini program. Any
     * other value shares nothing. Type 3 also skips image downloading.
     */
    public int ShareType;
    /**
     * Codes looked up in ShareItemData. The number of entries decides whether share(RootActivity)
     * acts directly or shows the picker.
     */
    public List<Integer> ShowList;
    public String CopyLink;
    public String AppletsPath;
    public String AppletsUserName;

    public ShareData() {

    }


    public void share(RootActivity activity) {
        // Exactly one code means a direct action. Any other count opens the picker dialog with
        // this object.
        if (CollectionUtils.size(ShowList) == 1) {
            ShareItemData shareItemData = ShareItemData.getShareItemData((ShowList.get(0)));
            // An unknown code ends silently.
            if (shareItemData == null) {
                return;
            }
            switch (shareItemData) {
                case SAVE_IMG:
                    save(activity, activity.getPageLoader());
                    break;
                case COPY_LINK:
                    if (!TextUtils.isEmpty(CopyLink)) {
                        Utility.copyToClipboard(CopyLink, GyqApplication.getInstance());
                    }
                    break;
                default:
                    // Codes 1 to 5 carry a platform, which is shared to directly.
                    share(activity, activity.getPageLoader(), shareItemData.ShareMedia);
            }
        } else {
            ShareListDialogFragment.show(activity, null,this);
        }
    }

    public void share(Activity activity, PageLoader pageLoader, SHARE_MEDIA shareMedia) {
        share(activity, pageLoader, shareMedia, null);
    }

    public void share(final Activity activity, final PageLoader pageLoader, final SHARE_MEDIA shareMedia, final UMShareListener callback) {
        share(activity, pageLoader, shareMedia, false, callback);
    }

    /**
     * Shares to one platform, downloading the image list first unless the type is text or the list
     * is empty.
     */
    public void share(final Activity activity, final PageLoader pageLoader, final SHARE_MEDIA shareMedia, final boolean needUpload, final UMShareListener callback) {
        // Text shares and empty image lists go straight to shareInternal with no files.
        if (ShareType != 3 && !CollectionUtils.isEmpty(ShareImgList)) {
            List<Task<?, ?>> jobs = new ArrayList<>();
            // Sized to the full list, but only the first slots are used, because the slots count
            // non-empty URLs only. For example, for ["a", "", "b"] this array has length 3, the
            // slots are 0 and 1, and imageFilesResult has length 2.
            final File[] imageFiles = new File[ShareImgList.size()];
            // One result slot per non-empty URL, the slots the jobs below fill.
            List<String> urls = new ArrayList<>(ShareImgList);
            urls.removeAll(Arrays.asList("", null));
            final File[] imageFilesResult = new File[urls.size()];
            int imageIndex = 0;
            for (String url : ShareImgList) {
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                // The loop counter keeps changing, so each URL's slot is fixed in a final copy for
                // the anonymous classes to capture.
                final int slot = imageIndex;
                HttpTask task = DownloadTaskFactory.create(activity, url, null, null, new DownloadCallback() {
                    @Override
                    public void onDownloaded(File file, String url) {
                        imageFiles[slot] = file;
                    }
                });
                // Reuse the cached download when present, otherwise queue the download itself
                if (task.getCache().contains(task.getKey())) {
                    // imageIndex still equals slot here, so a cached file fills the same slot the
                    // download callback would have filled.
                    imageFiles[imageIndex] = HttpFileCache.getFile(activity, task.getKey());
                } else {
                    jobs.add(task);
                }
                // Yields whatever file sits in the slot when the task runs. If the slot is still
                // empty, the result is null and the callback reports a failure.
                TaskRunnable<Void, File> imageJob = new TaskRunnable<Void, File>() {

                    @Override
                    public TaskResult<File> run(TaskContext context, Void input) {
                        return new TaskResult<>(imageFiles[slot]);
                    }
                };
                Task<Void, File> readerTask = new Task<Void, File>();
                readerTask.action = imageJob;
                readerTask.callback = new TaskCallback<File>() {
                    @Override
                    public void onComplete(File result, Object resultTag, Throwable error) {
                        // A missing file aborts this slot with a toast. The other slots may still
                        // complete, but sharing can no longer happen.
                        if (result == null) {
                            Toast.makeText(activity, R.string.create_share_img_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        imageFilesResult[slot] = result;
                        // Completions are expected in slot order. With three slots completing 0,
                        // 1, 2, slots 0 and 1 return here because a later slot is still empty.
                        // Slot 2 then finds all earlier slots filled and shares. If a later slot
                        // completes before an earlier one, the earlier-slot check below shows the
                        // failure toast.
                        for (int i = slot + 1; i < imageFilesResult.length; i++) {
                            if (imageFilesResult[i] == null) {
                                return;
                            }
                        }
                        for (int i = 0; i < slot; i++) {
                            if (imageFilesResult[i] == null) {
                                Toast.makeText(activity, R.string.create_share_img_failed, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // Files are passed in slot order, so image 0 is the first non-empty URL's
                        // download.
                        shareInternal(activity, pageLoader, shareMedia, new ArrayList<File>(Arrays.asList(imageFilesResult)), needUpload, callback);
                    }
                };
                jobs.add(readerTask);
                imageIndex++;
            }
            pageLoader.startTasks(jobs, null);
        } else {
            shareInternal(activity, pageLoader, shareMedia, null, needUpload, callback);
        }
    }

    /**
     * Builds the media for ShareType and starts the share with a ShareCallback. image is null for
     * text shares and when ShareImgList was empty.
     */
    private void shareInternal(Activity activity, PageLoader pageLoader, SHARE_MEDIA shareMedia, ArrayList<File> image, boolean needUpload, UMShareListener callback) {
        switch (ShareType) {
            case 1:
                UMWeb web = new UMWeb(ShareUrl);
                web.setTitle(ShareTitle);
                // Type 1 with a non-empty ShareImgList reaches here only through the download
                // path, so image holds at least one file.
                if (!CollectionUtils.isEmpty(ShareImgList)) {
                    UMImage thumb = new UMImage(activity, image.get(0));
                    // Files that are not JPEG are given the PNG compress format instead of the
                    // default.
                    if (!UiHelper.isJpegFile(image.get(0))) {
                        thumb.compressFormat = Bitmap.CompressFormat.PNG;
                    }
                    web.setThumb(thumb);
                }
                web.setDescription(ShareDesc);
                new ShareAction(activity).setPlatform(shareMedia).withMedia(web).setCallback(new ShareCallback(pageLoader, activity, this, callback)).share();
                break;
            case 2:
                // An image share with no downloaded file does nothing.
                if (CollectionUtils.isEmpty(image)) {
                    return;
                }
                UMImage photo = new UMImage(activity, image.get(0));
                if (!UiHelper.isJpegFile(image.get(0))) {
                    photo.compressFormat = Bitmap.CompressFormat.PNG;
                }
                photo.setTitle(ShareTitle);
                photo.setDescription(ShareDesc);
                new ShareAction(activity).setPlatform(shareMedia).withMedia(photo).setCallback(new ShareCallback(pageLoader, activity, this, callback)).share();
                break;
            case 3:
                new ShareAction(activity).setPlatform(shareMedia).withText(ShareTitle).setCallback(new ShareCallback(pageLoader, activity, this, callback)).share();
                break;
            case 4:
                // Mini-program media uses ShareUrl, plus AppletsPath and AppletsUserName to target
                // the program.
                UMMin min = new UMMin(ShareUrl);
                min.setTitle(ShareTitle);
                min.setDescription(ShareDesc);
                if (!CollectionUtils.isEmpty(ShareImgList)) {
                    UMImage thumb = new UMImage(activity, image.get(0));
                    if (!UiHelper.isJpegFile(image.get(0))) {
                        thumb.compressFormat = Bitmap.CompressFormat.PNG;
                    }
                    min.setThumb(thumb);
                }
                min.setPath(AppletsPath);
                min.setUserName(AppletsUserName);
                new ShareAction(activity).withMedia(min).setPlatform(shareMedia).setCallback(new ShareCallback(pageLoader, activity, this, callback)).share();
                break;
        }
    }

    /**
     * Saves every image in ShareImgList to the device, showing one completion toast when all slots
     * succeed.
     */
    public void save(Activity activity, final PageLoader pageLoader) {
        if (CollectionUtils.isEmpty(ShareImgList)) {
            Toast.makeText(RootApplication.getAppContext(), "请先选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CollectionUtils.isEmpty(ShareImgList)) {
            List<Task<?, ?>> jobs = new ArrayList<>();
            final File[] imageFiles = new File[ShareImgList.size()];
            List<String> urls = new ArrayList<>(ShareImgList);
            urls.removeAll(Arrays.asList("", null));
            // One result slot per non-empty URL, filled by the reader tasks below.
            final Uri[] savedUris = new Uri[urls.size()];
            int imageIndex = 0;
            for (String url : ShareImgList) {
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                final int slot = imageIndex;
                HttpTask task = DownloadTaskFactory.create(activity, url, null, null, new DownloadCallback() {
                    @Override
                    public void onDownloaded(File file, String url) {
                        imageFiles[slot] = file;
                    }
                });
                // Reuse the cached download when present, otherwise queue the download itself
                if (task.getCache().contains(task.getKey())) {
                    imageFiles[imageIndex] = HttpFileCache.getFile(activity, task.getKey());
                } else {
                    jobs.add(task);
                }
                TaskRunnable<Void, Uri> imageJob = new TaskRunnable<Void, Uri>() {

                    @Override
                    public TaskResult<Uri> run(TaskContext context, Void input) {
                        GyqApplication.getInstance();
                        try {
                            // The name comes from hashing the URL with a fixed .png extension, so
                            // saving the same URL again overwrites the same file.
                            File targetFile = new File(Utility.getSaveDir(), HashUtility.hash(url) + ".png");
                            FileUtils.copy(new File(imageFiles[slot].getAbsolutePath()), targetFile);
                            Uri uri = Uri.fromFile(targetFile);
                            // Asks the media scanner to index the copy so it appears in the
                            // gallery.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(uri);
                            activity.sendBroadcast(intent);
                            return new TaskResult<>(uri);
                        } catch (Exception e) {
                            try {
                                // When copying fails, versions below Android N fall back to the
                                // cached download's own file URI, while N and later fail the task.
                                // A missing download also throws in the fallback, which lands in
                                // the inner catch.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    return new TaskResult<>(Uri.fromFile(imageFiles[slot]));
                                } else {
                                    e.printStackTrace();
                                    return new TaskResult<>(null, false, true, e, e);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                return new TaskResult<>(null, false, true, e1, e1);
                            }
                        }
                    }
                };
                Task<Void, Uri> readerTask = new Task<Void, Uri>();
                readerTask.action = imageJob;
                readerTask.callback = new TaskCallback<Uri>() {

                    @Override
                    public void onComplete(Uri result, Object resultTag, Throwable error) {
                        if (result == null) {
                            Toast.makeText(activity, R.string.create_share_img_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        savedUris[slot] = result;
                        // Same in-order completion check as in share. The success toast appears
                        // only in the callback that finds every slot filled.
                        for (int i = slot + 1; i < savedUris.length; i++) {
                            if (savedUris[i] == null) {
                                return;
                            }
                        }
                        for (int i = 0; i < slot; i++) {
                            if (savedUris[i] == null) {
                                Toast.makeText(activity, R.string.create_share_img_failed, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        Toast.makeText(activity, "保存完成", Toast.LENGTH_SHORT).show();

                    }
                };
                jobs.add(readerTask);
                imageIndex++;
            }
            pageLoader.startTasks(jobs, null);
        }
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, with DialogTitle after ShowList, must match the read order in the
        // parcel constructor, not the field declaration order.
        dest.writeString(this.ShareTitle);
        dest.writeString(this.ShareDesc);
        dest.writeString(this.ShareUrl);
        dest.writeStringList(this.ShareImgList);
        dest.writeInt(this.ShareType);
        // Written as a generic list. The constructor reads it back with the Integer class loader.
        dest.writeList(this.ShowList);
        dest.writeString(this.DialogTitle);
        dest.writeString(this.ResultUrl);
        dest.writeString(this.CopyLink);
        dest.writeString(this.AppletsPath);
        dest.writeString(this.AppletsUserName);
    }

    protected ShareData(Parcel in) {
        this.ShareTitle = in.readString();
        this.ShareDesc = in.readString();
        this.ShareUrl = in.readString();
        this.ShareImgList = in.createStringArrayList();
        this.ShareType = in.readInt();
        this.ShowList = in.readArrayList(Integer.class.getClassLoader());
        this.DialogTitle = in.readString();
        this.ResultUrl = in.readString();
        this.CopyLink = in.readString();
        this.AppletsPath = in.readString();
        this.AppletsUserName = in.readString();
    }

    public static final Creator<ShareData> CREATOR = new Creator<ShareData>() {
        @Override
        public ShareData createFromParcel(Parcel source) {
            return new ShareData(source);
        }

        @Override
        public ShareData[] newArray(int size) {
            return new ShareData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Umeng listener for one share. It shows toasts or routes on its own before forwarding each
     * event to the optional callback.
     */
    private static class ShareCallback implements UMShareListener {

        private ShareData shareData;
        private WeakReference<PageLoader> pageLoaderRef;
        private Activity activity;
        private UMShareListener callback;

        ShareCallback(PageLoader pageLoader, Activity activity, ShareData shareData, UMShareListener callback) {
            pageLoaderRef = new WeakReference<>(pageLoader);
            this.shareData = shareData;
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            if (this.callback != null) {
                callback.onStart(platform);
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ErrorLogger.log("------------------分享回调了-------------------");
            // Only a successful share routes to ResultUrl. Cancel and error do not.
            if (!TextUtils.isEmpty(shareData.ResultUrl)) {
                UrlRouter.route(activity, shareData.ResultUrl);
            }
            if (this.callback != null) {
                callback.onResult(platform);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A null throwable or an empty message shows the generic string resource. Otherwise
            // the platform's own message is shown.
            if (t == null) {
                Toast.makeText(RootApplication.getAppContext(), RootApplication.getAppContext().getString(R.string.toast_no_app), Toast.LENGTH_SHORT).show();
            } else {
                if (!TextUtils.isEmpty(t.getMessage())) {
                    Toast.makeText(RootApplication.getAppContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RootApplication.getAppContext(), RootApplication.getAppContext().getString(R.string.toast_no_app), Toast.LENGTH_SHORT).show();
                }
            }
            if (this.callback != null) {
                callback.onError(platform, t);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (this.callback != null) {
                callback.onCancel(platform);
            }
        }
    }
}
