/*
 * Lets a user replace the account's phone number. The user enters the new number, requests a
 * verification code through VerifyCodeSender, then submits both to the Account/mobile API, and the
 * screen closes on success. A contact line opens a chat with the QQ account from InitData when one
 * is configured.
 */
package com.belrarel.app.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrarel.app.ApiCallback2;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.VerifyCodeSender;
import com.belrarel.app.data.InitData;
import com.belrarel.app.util.QqChatOpener;
import com.weiliu.library.ViewInject;
import com.weiliu.library.json.JsonVoid;
import com.weiliu.library.util.Utility;
import com.weiliu.belrarel.R;

public class ChangePhoneActivity extends GyqActivity {
    @ViewInject(R.id.inputPhoneNumber)
    EditText phoneInput;
    @ViewInject(R.id.inputVerifyCode)
    EditText codeInput;
    @ViewInject(R.id.getVerifyCode)
    TextView getCodeButton;
    @ViewInject(R.id.submit)
    View submitButton;

    @ViewInject(R.id.contact)
    TextView contactText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        contactText.setText(Utility.getFormattedText(R.string.contact_service_to_get_phone));
        contactText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InitData initData = InitData.read();
                if (initData != null && initData.QQ != null) {
                    QqChatOpener.openQqChat(v.getContext(), initData.QQ);
                }
            }
        });
        // Without a page loader, neither the code sender nor the submit button is wired, so only
        // the contact link works.
        if (getPageLoader() == null) {
            return;
        }

        new VerifyCodeSender(phoneInput, getCodeButton, getPageLoader(), "changePhone", null).init();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitChangePhone();
            }
        });

    }

    /**
     * Validates in order and stops at the first gap, showing a toast for an empty phone, else for
     * an empty code. The phone is sent untrimmed while the code is trimmed, so " 1234 " is sent as
     * "1234".
     */
    private void submitChangePhone() {
        String mobile = phoneInput.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, R.string.pls_input_new_phone_number, Toast.LENGTH_SHORT).show();
            return;
        }
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, R.string.pls_input_verify_code, Toast.LENGTH_SHORT).show();
            return;
        }

        ApiRequest request = new ApiRequest("Account", "mobile");
        request.getParams().put("Mobile", mobile).put("Code", code);

        if (getPageLoader() == null) {
            return;
        }
        // Only success is handled here, by closing the screen after the base callback runs; other
        // outcomes are left to ApiCallback2.
        getPageLoader().startRequest(request.getUrl(), request.getParams(), new ApiCallback2() {
            @Override
            public void onSuccess(JsonVoid json, String message) {
                super.onSuccess(json, message);
                finish();
            }
        });
    }
}
