/*
 * Base activity that keeps two static counters shared by every subclass instance: createdCount
 * rises in onCreate and falls in onDestroy, and resumedCount rises in onResume and falls in
 * onPause, so other code such as AransferActivity can tell whether any such screen exists. It
 * forwards activity results to the share library and resume/pause events to the analytics agent.
 * When a MainActivity or BaseWebviewActivity resumes and a saved entry timestamp is set, it
 * fetches orders and shows a new-order hint dialog for orders created after that time.
 */
package com.belrarel.app;

import android.content.Intent;
import android.os.Bundle;

import com.belrarel.app.dialog.HintNewsOrderDialogActivity;
import com.belrarel.app.dialog.HintNewsOrderNoNotificationDialogActivity;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.util.NotificationHelper;
import com.belrarel.app.util.UiHelper;
import com.belrarel.app.web.BaseWebviewActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.weiliu.library.ErrorLogger;
import com.weiliu.library.RootActivity;
import com.weiliu.library.util.SharedPrefs;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GyqActivity extends RootActivity {

    public static int resumedCount = 0;
    public static int createdCount = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that share flows started from any subclass receive their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        ErrorLogger.log("onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createdCount++;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        createdCount--;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this instanceof MainActivity || this instanceof BaseWebviewActivity) {
            // The timestamp is read and reset to 0 before the fetch, so the check runs once per
            // saved value; a later resume finds 0 and skips the fetch.
            long enterTaoBaoTime = SharedPrefs.getInstance().get("enterTaoBaoTime", 0L);
            SharedPrefs.getInstance().put("enterTaoBaoTime", 0L);
            if (enterTaoBaoTime > 0) {
                ErrorLogger.log("查看订单");
                OrderFetcher.fetchOrders(this.getActivityContext(), new OrderFetcher.OrderCallback() {
                    @Override
                    public void onResult(byte[] bytes) {
                        try {
                            // The response bytes are decoded as GBK before JSON parsing; any
                            // decode, JSON or cast error falls to the catch blocks below and is
                            // only logged.
                            String data = new String(bytes, "GBK");
                            ErrorLogger.log(data);
                            JSONObject object = new JSONObject(data);
                            JSONArray mainOrders = (JSONArray) object.get("mainOrders");
                            for (int i = 0; i < mainOrders.length(); i++) {
                                JSONObject order = (JSONObject) mainOrders.get(i);
                                JSONObject orderInfo = (JSONObject) order.get("orderInfo");
                                String createTime = (String) orderInfo.get("createTime");
                                // parseDateToMillis returns the millis as a String, which is
                                // parsed to a long below; with a saved time of 1000, an order time
                                // of 1500 counts as new and 900 counts as old.
                                String time = UiHelper.parseDateToMillis("yyyy-MM-dd HH:mm:ss", createTime);
                                ErrorLogger.log("createTime=" + createTime);
                                ErrorLogger.log("time=" + time);
                                if (Long.parseLong(time) > enterTaoBaoTime) {
                                    // The dialog variant depends on whether notifications are
                                    // enabled; both variants are launched from the application
                                    // context.
                                    if (NotificationHelper.isNotificationEnabled(GyqActivity.this)) {
                                        HintNewsOrderDialogActivity.launch(GyqApplication.getAppContext());
                                    } else {
                                        HintNewsOrderNoNotificationDialogActivity.launch(GyqApplication.getAppContext());
                                    }
                                    ErrorLogger.log("有新的订单");
                                } else {
                                    ErrorLogger.log("老订单");
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            ErrorLogger.log(e);
                        } catch (JSONException e) {
                            ErrorLogger.log(e);
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                });
            }
        }
        MobclickAgent.onResume(this);
        resumedCount++;
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        resumedCount--;
    }
}
