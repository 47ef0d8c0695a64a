/*
 * Registers the device with the push SDK once a user is logged in, then reports the resulting
 * token together with a JSON description of the device through the Device initDevice request.
 * register retries through its failure callback and, once failures reach four, reports an empty
 * token so the device info is still sent. reportToken starts the request on the activity's UI
 * thread. buildDeviceInfo gathers hardware, display, locale, network and carrier fields, and
 * getNetTypeCode and getCarrierCode turn the network type and operator name into small numeric
 * code strings.
 */
package com.belrarel.app.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqApplication;
import com.belrarel.app.user.UserStore;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.weiliu.library.LogUtil;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootApplication;
import com.weiliu.library.task.PageLoader;
import com.weiliu.library.util.DensityUtils;
import com.weiliu.library.util.NetworkUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class PushRegistrar {

    /**
     * Failure count shared by every register call in the process; the failure callback reads it to
     * choose between retrying and giving up.
     */
    static int failCount;

    public static void register(final RootActivity activity) {
        // Without a logged-in user nothing is registered or reported.
        if (!UserStore.isLoggedIn()) {
            return;
        }
        XGPushManager.registerPush(RootApplication.getInstance(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                LogUtil.d("XGOtherPush", "onSuccess: " + data);
                reportToken(activity, (String)data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                // Failures 1 to 3 re-run register, which checks the login again. At the failure
                // that brings failCount to 4, retrying stops and an empty token is sent.
                failCount++;
                if (failCount < 4) {
                    PushRegistrar.register(activity);
                } else {
                    reportToken(activity, "");
                }
                LogUtil.d("XGOtherPush", "onFail: " + msg + "--i--" + errCode);
            }
        });
    }

    /**
     * A null activity drops the report. Otherwise the request is built and started on that
     * activity's UI thread.
     */
    private static void reportToken(final RootActivity activity, final String token) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ApiRequest request = new ApiRequest("Device", "initDevice");
                request.getParams()
                        .put("Token", token)
                        .put("Info", buildDeviceInfo());
                new PageLoader(RootApplication.getInstance()).startRequest(request);
            }
        });
    }

    private static String buildDeviceInfo() {
        Context context = GyqApplication.getAppContext();
        Map<String, String> paramsMap = new HashMap<>();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        paramsMap.put("imei", DensityUtils.getImei(context));
        paramsMap.put("mac", DensityUtils.getMacAddress(context));
        paramsMap.put("os", Build.VERSION.RELEASE);
        paramsMap.put("platform", "1");
        paramsMap.put("devType", "1");
        paramsMap.put("brand", Build.MANUFACTURER);
        paramsMap.put("model", Build.MODEL);
        // Resolution is height first and then width, for example 1920_1080.
        paramsMap.put("resolution", String.valueOf(dm.heightPixels) + "_" + String.valueOf(dm.widthPixels));
        paramsMap.put("language", Locale.getDefault().getLanguage());
        paramsMap.put("density", String.valueOf(dm.densityDpi));
        paramsMap.put("androidID", DensityUtils.getAndroidId(context));
        paramsMap.put("net", getNetTypeCode(NetworkUtils.getNetworkType(context)));
        paramsMap.put("isp", getCarrierCode(DensityUtils.getOperatorName(context)));
        paramsMap.put("ip", DensityUtils.getIpAddress(true));
        paramsMap.put("userAgent", DensityUtils.getUserAgent(context));
        // The map is serialized to a JSON object string, which becomes the Info parameter.
        JSONObject jsonObject = new JSONObject(paramsMap);
        return jsonObject.toString();
    }

    /**
     * Maps an operator name to a code string. Null, empty or the literal text "null" give "0".
     * Names containing one of three fixed substrings give "1", "2" or "3", checked in that order,
     * and any other name gives "4".
     */
    public static String getCarrierCode(String operatorName) {
        int type = 0;
        if (TextUtils.equals("null", operatorName) || TextUtils.isEmpty(operatorName)) {
            return type + "";
        } else {
            if (operatorName.contains("移动")) {
                type = 1;
            } else if (operatorName.contains("联通")) {
                type = 2;
            } else if (operatorName.contains("电信")) {
                type = 3;
            } else {
                type = 4;
            }
            return type + "";
        }
    }

    /**
     * Translates the NetworkUtils network type into a code string: 1 gives 4, 2 gives 6, 3 gives
     * 1, 4 gives 2, and 5 or any other value gives 0.
     */
    public static String getNetTypeCode(int type) {
        int code = 0;
        switch (type) {
            case 1:
                code = 4;
                break;
            case 2:
                code = 6;
                break;
            case 3:
                code = 1;
                break;
            case 4:
                code = 2;
                break;
            case 5:
                code = 0;
                break;
        }
        return code + "";
    }
}
