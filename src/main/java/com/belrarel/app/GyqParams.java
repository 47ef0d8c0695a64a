/*
 * Request parameter set that stamps each API call with a version, the module and function names,
 * the user id and the device id as GET parameters, plus an optional block of common device and app
 * fields. The common block is written again on refresh so values such as the sign and network type
 * stay current, and several volatile keys are left out of the cache key.
 */
package com.belrarel.app;

import com.belrarel.app.user.UserStore;
import com.weiliu.library.task.http.HttpParams;
import com.weiliu.library.util.DensityUtils;
import com.weiliu.library.util.NetworkUtils;
import com.weiliu.library.util.PackageUtils;

public class GyqParams extends HttpParams {

    private String mClassName;
    private String mFuncName;
    private boolean mShouldAddCommonParams;

    public GyqParams(String className, String funcName) {
        // Passes a null base set and, through the three-argument constructor, turns the common
        // parameters on.
        this(null, className, funcName);
        this.mClassName = className;
        this.mFuncName = funcName;
    }

    public GyqParams(HttpParams namelessParams) {
        this(namelessParams, null, null, true);
    }

    public GyqParams(HttpParams namelessParams, String className, String funcName) {
        this(namelessParams, className, funcName, true);
        this.mClassName = className;
        this.mFuncName = funcName;
    }

    public GyqParams(HttpParams namelessParams, String className, String funcName, boolean shouldAddCommonParams) {
        super(namelessParams);
        this.mShouldAddCommonParams = shouldAddCommonParams;
        this.mClassName = className;
        this.mFuncName = funcName;
        put("v", "v2.2.0", Type.GET);
        // The m and c keys are added only when given; the single-argument constructor passes
        // nulls, so its requests carry neither.
        if (className != null) {
            put("m", className, Type.GET);
        }
        if (funcName != null) {
            put("c", funcName, Type.GET);
        }
        put("UserId", UserStore.getUserId(), Type.GET);
        put("DeviceId", DensityUtils.getDeviceId(GyqApplication.getInstance()), Type.GET);
        if (shouldAddCommonParams) {
            addCommonParams(className, funcName);
        }
    }

    @Override
    public void refresh() {
        // Common fields are re-added after the base refresh, and only if the constructor enabled
        // them.
        super.refresh();
        if (mShouldAddCommonParams) {
            addCommonParams(mClassName, mFuncName);
        }
    }

    private void addCommonParams(String className, String funcName) {
        put("AppId", "1", Type.GET);
        GyqApplication application = GyqApplication.getInstance();
        put("UserId", UserStore.getUserId());
        put("Sign", UserStore.getSign());//签名
        put("DeviceId", DensityUtils.getDeviceId(application));
        put("IMEI", DensityUtils.getImei(application));
        put("Channel", GyqApplication.getChannel());
        put("NetworkType", NetworkUtils.getNetworkType(application));
        put("Operator", DensityUtils.getOperatorName(application));
        put("VersionCode", PackageUtils.getVersionCode(application));
        put("VersionName", PackageUtils.getVersionName(application));
        put("Platform", "1");
    }

    /**
     * Returning false keeps the version, network, operator and channel values out of the cache
     * key, so the same request maps to the same cache entry after those values change; other keys
     * follow the base rule.
     */
    @Override
    protected boolean isParamServiceForCacheKey(String key) {
        switch (key) {
            case "v":
            case "VersionCode":
            case "VersionName":
            case "NetworkType":
            case "Operator":
            case "Channel":
                return false;
        }
        return super.isParamServiceForCacheKey(key);
    }
}
