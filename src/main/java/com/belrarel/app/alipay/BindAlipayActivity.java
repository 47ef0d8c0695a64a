/*
 * Lets the user enter or edit a payout account name and real name, posts both to the
 * Account/alipay API, and closes with RESULT_OK on success. Callers start the screen through
 * launch or launchWithData. The optional AlipayData extra decides the starting state: without it
 * the form opens empty under the bind title, and with it the form is prefilled under the change
 * title. onCreate reads that extra before initViews, because initViews branches on it. The result
 * stays RESULT_CANCELED unless the request's onSuccess runs.
 */
package com.belrarel.app.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrarel.app.ApiCallback2;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.data.AlipayData;
import com.belrarel.app.util.LoginRequiredClickListener;
import com.weiliu.library.Argument;
import com.weiliu.library.ViewInject;
import com.weiliu.library.json.JsonVoid;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.library.util.Utility;
import com.weiliu.belrarel.R;

public class BindAlipayActivity extends GyqActivity {
    @Argument
    AlipayData alipayData;
    @ViewInject(R.id.foreground_back)
    View backButton;
    @ViewInject(R.id.foreground_title)
    TextView titleView;
    @ViewInject(R.id.inputAlipayName)
    EditText alipayNameInput;
    @ViewInject(R.id.inputTrueName)
    EditText trueNameInput;

    /**
     * Starts the screen with a null extra, which initViews treats as a first binding.
     */
    public static void launch(Context context) {
        launchWithData(context, null);
    }

    /**
     * Stores alipayData under "alipayData", the same key onCreate reads back; a null value yields
     * the empty bind form.
     */
    public static void launchWithData(Context context, AlipayData alipayData) {
        Bundle data = new Bundle();
        data.putParcelable("alipayData", alipayData);
        ActivityLauncher.start(context, BindAlipayActivity.class, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_alipay);
        // Reads the extra before initViews so the title and prefilled fields match it.
        if (getIntent() != null) {
            alipayData = getIntent().getParcelableExtra("alipayData");
        }
        initViews();
        // Cancellation is the default result; only the request's success path replaces it with
        // RESULT_OK.
        setResult(Activity.RESULT_CANCELED);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.trackClick("Mypaypal", "提交");
                EditText inputAlipayName = findViewById(R.id.inputAlipayName);
                EditText inputTrueName = findViewById(R.id.inputTrueName);
                // Both inputs are trimmed, so whitespace-only entries count as empty and stop
                // submission with a toast before any request is built.
                String alipayName = inputAlipayName.getText().toString().trim();
                if (TextUtils.isEmpty(alipayName)) {
                    Toast.makeText(BindAlipayActivity.this, R.string.alipay_account_empty_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                String trueName = inputTrueName.getText().toString().trim();
                if (TextUtils.isEmpty(trueName)) {
                    Toast.makeText(BindAlipayActivity.this, R.string.true_name_empty_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                ApiRequest request = new ApiRequest("Account", "alipay");
                request.getParams()
                        .put("AliPayAccount", alipayName)
                        .put("TrueName", trueName);
                // Without a page loader the click is dropped after validation, with no message
                // shown.
                if (getPageLoader() == null) return;
                getPageLoader().startRequest(request.getUrl(), request.getParams(), new ApiCallback2() {
                    @Override
                    public void onSuccess(JsonVoid jsonVoid, String message) {
                        // Runs the base callback first, then reports success and closes; failures
                        // go to ApiCallback2's own handling and leave the screen open.
                        super.onSuccess(jsonVoid, message);
                        BindAlipayActivity.this.setResult(Activity.RESULT_OK);
                        BindAlipayActivity.this.finish();
                    }
                });
            }
        });
    }

    private void initViews() {
        backButton.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onLoggedInClick(View view) {
                finish();
            }
        });
        // A null alipayData leaves both fields blank; otherwise they are prefilled from the stored
        // account and real name.
        if (alipayData == null) {
            titleView.setText(getString(R.string.title_activity_bind_alipay));
        } else {
            titleView.setText(getString(R.string.title_activity_change_alipay));
            alipayNameInput.setText(alipayData.AliPayAccount);
            trueNameInput.setText(alipayData.TrueName);
        }
    }

    /**
     * Hides the keyboard attached to the real-name field whenever the screen closes, whether from
     * the back button or after a successful submit.
     */
    @Override
    public void finish() {
        super.finish();
        Utility.hideSoftInput(this, trueNameInput);
    }

}
