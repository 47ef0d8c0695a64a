/* Stand-in for the Tencent XG push SDK (not served by any registry): registering answers the fixed device
   token TOKEN through the callback on the main thread, as a successful registration would. */
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {

    public static final String TOKEN = "standin-xg-token";

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(TOKEN, 0);
            }
        });
    }
}
