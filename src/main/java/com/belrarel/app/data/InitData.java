/*
 * Holds app-wide settings from the Index/init API, kept in SharedPrefs as JSON and parceled for
 * passing between components. update fetches the settings and fills in default cart-page URL
 * patterns when the server leaves them empty. It then hands the result to write, which stores it
 * and afterwards calls CookieHelper.syncCookies. read returns whatever write last stored. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belrarel.app.ApiCallback;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqApplication;
import com.belrarel.app.util.CookieHelper;
import com.weiliu.library.json.JsonInterface;
import com.weiliu.library.json.JsonUtils;
import com.weiliu.library.task.PageLoader;
import com.weiliu.library.util.SharedPrefs;

import java.util.List;

public class InitData implements Parcelable, JsonInterface {
    public String UserAgreementUrl;
    public String HelpUrl;
    public List<String> CookieDomain;
    public String CartsPageJsUrl;
    public String QQ;
    public String Regex;
    public String CartsPageRegex; // 购物车页面
    public String CartsGoodsDetailRegex; // 购物车商品详情标识
    public String CartsHelpUrl; // 购物车help
    public String SignUrl; // sign接口
    public int ReportSwitch; // 上报开关
    public List<String> CartRemind; // 购物车提示语
    public int PushInterval; // push间隔
    public List<FreeOrderDialogData> FreeOrderDialog;

    /**
     * An application-scoped loader, so update can run without any page.
     */
    private static PageLoader sTaskStarter = new PageLoader(GyqApplication.getInstance());

    /**
     * Saves under "initData" first and syncs cookies second, so the sync always runs after the new
     * settings are stored.
     */
    public static void write(InitData data) {
        SharedPrefs.getInstance()
                .put("initData", JsonUtils.toJson(data, InitData.class));
        CookieHelper.syncCookies();
    }

    public static InitData read() {
        return JsonUtils.fromJson(SharedPrefs.getInstance()
                .get("initData", (String) null), InitData.class);
    }

    public static void update() {
        ApiRequest req = new ApiRequest("Index", "init");
        sTaskStarter.startRequest(req.getUrl(), req.getParams(), new ApiCallback<InitData>() {
            @Override
            public void onSuccess(InitData data, String message) {
                // An empty or missing CartsPageRegex is replaced with a built-in pattern that
                // matches the cart page over http or https, so the stored record always carries a
                // pattern.
                if (TextUtils.isEmpty(data.CartsPageRegex)) {
                    data.CartsPageRegex = "^(http|https)://h5\\.m\\.taobao\\.com/mlapp/cart\\.html.*";
                }
                // Same fallback for the goods-detail pattern; it accepts either of two detail-page
                // hosts with any number of word-character path segments before the page name.
                if (TextUtils.isEmpty(data.CartsGoodsDetailRegex)) {
                    data.CartsGoodsDetailRegex = "^(http|https)://(detail\\.m\\.tmall\\.com(/\\w+)*/item\\.htm|h5\\.m\\.taobao\\.com(/\\w+)*/detail\\.htm).*";
                }
                write(data);
            }

            // Failures are ignored, so the previously stored settings stay in place.
            @Override
            public void onFailure(InitData data, int httpStatus, int code, String message, Throwable error) {
            }
        });
    }

    public InitData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads are positional, so any field added here must be read at the same position in the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(HelpUrl);
        dest.writeString(QQ);
        dest.writeString(Regex);
        dest.writeStringList(CookieDomain);
        dest.writeString(CartsPageJsUrl);
        dest.writeString(CartsPageRegex);
        dest.writeString(CartsGoodsDetailRegex);
        dest.writeString(CartsHelpUrl);
        dest.writeString(SignUrl);
        dest.writeInt(ReportSwitch);
        dest.writeStringList(CartRemind);
        dest.writeInt(PushInterval);
    }

    protected InitData(Parcel in) {
        HelpUrl = in.readString();
        QQ = in.readString();
        Regex = in.readString();
        CookieDomain = in.createStringArrayList();
        CartsPageJsUrl = in.readString();
        CartsPageRegex = in.readString();
        CartsGoodsDetailRegex = in.readString();
        CartsHelpUrl = in.readString();
        SignUrl = in.readString();
        ReportSwitch = in.readInt();
        CartRemind = in.createStringArrayList();
        PushInterval = in.readInt();
    }

    public static final Creator<InitData> CREATOR = new Creator<InitData>() {
        @Override
        public InitData createFromParcel(Parcel source) {
            return new InitData(source);
        }

        @Override
        public InitData[] newArray(int size) {
            return new InitData[size];
        }
    };
}
