/*
 * Holds one launch-screen entry fetched from the Device/getAppScreen API; its file is downloaded
 * and the record cached in SharedPrefs as JSON. update sends the screen size, and on success
 * loadFile downloads Url. FilePath is set and the record written only once the file exists, so
 * read keeps returning the earlier record until a download completes. clickReportUrl and
 * reportAppScreenLog fire their requests through the same static PageLoader. The Parcel
 * constructor and writeToParcel share one field order.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.belrarel.app.ApiCallback;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqApplication;
import com.weiliu.library.RootApplication;
import com.weiliu.library.json.JsonInterface;
import com.weiliu.library.json.JsonUtils;
import com.weiliu.library.json.JsonVoid;
import com.weiliu.library.task.PageLoader;
import com.weiliu.library.task.http.DownloadCallback;
import com.weiliu.library.task.http.DownloadTask;
import com.weiliu.library.task.http.DownloadTaskFactory;
import com.weiliu.library.task.http.HttpRequest;
import com.weiliu.library.util.SharedPrefs;

import java.io.File;

public class AppScreenData implements Parcelable, JsonInterface {


    public static final Creator<AppScreenData> CREATOR = new Creator<AppScreenData>() {
        @Override
        public AppScreenData createFromParcel(Parcel source) {
            return new AppScreenData(source);
        }

        @Override
        public AppScreenData[] newArray(int size) {
            return new AppScreenData[size];
        }
    };
    /**
     * A loader built from the application instance, so requests and downloads can run without any
     * activity.
     */
    private static PageLoader sTaskStarter = new PageLoader(GyqApplication.getInstance());
    public String AppScreenId;
    public int Type;
    public String Url;
    public String ClickUrl;
    public String ClickReportUrl;
    public int SleepTime;
    public long StartTime;
    public long EndTime;
    public String FilePath;

    protected AppScreenData(Parcel in) {
        this.AppScreenId = in.readString();
        this.Type = in.readInt();
        this.Url = in.readString();
        this.ClickUrl = in.readString();
        this.ClickReportUrl = in.readString();
        this.SleepTime = in.readInt();
        this.StartTime = in.readLong();
        this.EndTime = in.readLong();
        this.FilePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.AppScreenId);
        dest.writeInt(this.Type);
        dest.writeString(this.Url);
        dest.writeString(this.ClickUrl);
        dest.writeString(ClickReportUrl);
        dest.writeInt(this.SleepTime);
        dest.writeLong(this.StartTime);
        dest.writeLong(this.EndTime);
        dest.writeString(this.FilePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Stores the record as JSON under "AppScreenData", replacing any earlier record.
     */
    public static void write(AppScreenData data) {
        SharedPrefs.getInstance()
                .put("AppScreenData", JsonUtils.toJson(data, AppScreenData.class));
    }

    /**
     * Reads back whatever write last stored under the same key.
     */
    public static AppScreenData read() {
        return JsonUtils.fromJson(SharedPrefs.getInstance()
                .get("AppScreenData", (String) null), AppScreenData.class);
    }

    /**
     * Sends a request to ClickReportUrl exactly as given; the callback does nothing, so the
     * response is ignored.
     */
    public void clickReportUrl() {
        HttpRequest req = new HttpRequest();
        req.setUrl(ClickReportUrl);
        sTaskStarter.startRequest(req.getUrl(), req.getParams(), new ApiCallback<JsonVoid>() {
            @Override
            public void onSuccess(JsonVoid data, String message) {
            }
        });
    }

    /**
     * Logs an event with this entry's AppScreenId and the caller's type code; no callback is
     * attached, so the outcome is not observed.
     */
    public void reportAppScreenLog(int type) {
        ApiRequest req = new ApiRequest("Device", "reportAppScreenLog");
        req.getParams().put("AppScreenId", AppScreenId);
        req.getParams().put("Type", type);
        sTaskStarter.startRequest(req.getUrl(), req.getParams(), null);
    }

    public static void update() {
        ApiRequest req = new ApiRequest("Device", "getAppScreen");
        DisplayMetrics dm = RootApplication.getAppContext()
                .getResources()
                .getDisplayMetrics();
        // ScreenSize is height then width; for example, a 1920×1080 portrait display sends
        // "1920_1080".
        req.getParams()
                .put("ScreenSize", String.valueOf(dm.heightPixels) + "_" + String.valueOf(dm.widthPixels));
        sTaskStarter.startRequest(req.getUrl(), req.getParams(), new ApiCallback<AppScreenData>() {

            @Override
            public void onSuccess(final AppScreenData data, String message) {
                loadFile(data.Url, data);
            }

            // Failures are ignored, leaving any earlier cached record in place.
            @Override
            public void onFailure(AppScreenData data, int httpStatus, int code, String message, Throwable error) {
            }
        });
    }

    private static void loadFile(final String url, final AppScreenData data) {
        DownloadTask download = DownloadTaskFactory.create(RootApplication.getAppContext(), url, null, null, new DownloadCallback() {

            @Override
            public void onDownloaded(File file, String tag) {
                // Writes only when the downloaded file exists, so this path never saves a record
                // pointing at a missing file.
                if (file.exists()) {
                    data.FilePath = file.getAbsolutePath();
                    write(data);
                }
            }

        });
        sTaskStarter.startTask(download);
    }
}
