/*
 * Collects free-text feedback and posts it to the Index/suggest API together with a JSON
 * description of the device. The screen closes once the server reports success. Empty or
 * whitespace-only input is rejected with a toast before any request is made.
 */
package com.belrarel.app.setting;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belrarel.app.ApiCallback2;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqActivity;
import com.weiliu.library.ViewInject;
import com.weiliu.library.json.JsonVoid;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.library.util.NetworkUtils;
import com.weiliu.library.util.Utility;
import com.weiliu.belrarel.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackActivity extends GyqActivity {

    public static void start(Context context) {
        ActivityLauncher.start(context, FeedbackActivity.class);
    }

    @ViewInject(R.id.input_feedback)
    private EditText feedbackInput;
    @ViewInject(R.id.submit)
    private View submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Context context = v.getContext();
                // Trimming first means input such as "   " counts as empty.
                String feedback = feedbackInput.getText().toString().trim();
                if (TextUtils.isEmpty(feedback)) {
                    Toast.makeText(context, R.string.content_empty_hint, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The device map is serialized by JSONObject into the single AppInfo string.
                    // For example, on SDK_INT 28 system_version is "android 28". The two version
                    // fields are fixed strings.
                    Map<String, Object> deviceInfo = new HashMap<>();
                    deviceInfo.put("net_type", NetworkUtils.getNetworkType(context));
                    deviceInfo.put("device_type", Build.MODEL);
                    deviceInfo.put("system_version", "android " + Build.VERSION.SDK_INT);
                    deviceInfo.put("soft_version", "2.2.0");
                    deviceInfo.put("soft_version_code", "2020000");

                    ApiRequest request = new ApiRequest("Index", "suggest");
                    request.getParams().put("Suggest", feedback)
                            .put("AppInfo", new JSONObject(deviceInfo).toString());
                    getPageLoader().startRequest(request.getUrl(), request.getParams(), new ApiCallback2() {
                        @Override
                        public void onSuccess(JsonVoid json, String message) {
                            super.onSuccess(json, message);
                            FeedbackActivity.this.finish();
                        }
                    });
                }

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // The keyboard is hidden on every finish path, including the one after a successful
        // submit.
        Utility.hideSoftInput(this, feedbackInput);
    }
}
