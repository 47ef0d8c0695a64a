/*
 * init sets a click listener that checks the phone text, disables the button and sends the request
 * through the given PageLoader. Success starts a countdown on the button, one step a second;
 * failure enables the button again at once. secondsLeft is shared between the success callback and
 * tick, which schedules its next step with View.postDelayed. Nothing is sent until init has been
 * called.
 */
package com.belrarel.app;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weiliu.library.json.JsonVoid;
import com.weiliu.library.task.PageLoader;
import com.weiliu.belrarel.R;

/**
 * Wires a "get code" button: sends the SMS code for the phone typed in phoneInput (Account/sendCode
 * with Mobile and Type), then counts down 60 s on the button before it can send again.
 */
public class VerifyCodeSender {

    private static final int COUNTDOWN_SECONDS = 60;

    private final EditText phoneInput;
    private final TextView getCodeButton;
    private final PageLoader loader;
    private final String type;
    /** Run after a code was sent; may be null. */
    private final Runnable onSent;
    private int secondsLeft;

    public VerifyCodeSender(EditText phoneInput, TextView getCodeButton, PageLoader loader, String type, Runnable onSent) {
        this.phoneInput = phoneInput;
        this.getCodeButton = getCodeButton;
        this.loader = loader;
        this.type = type;
        this.onSent = onSent;
    }

    public void init() {
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = phoneInput.getText().toString().trim();
                // Only emptiness is checked here; the number's format is left to the server.
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(v.getContext(), R.string.pls_input_new_phone_number, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disabled before sending, so repeated taps can't start a second request while one
                // is pending.
                getCodeButton.setEnabled(false);
                ApiRequest request = new ApiRequest("Account", "sendCode");
                // put returns the params, which lets the two values be chained.
                request.getParams().put("Mobile", mobile).put("Type", type);
                loader.startRequest(request, new ApiCallback2() {
                    @Override
                    public void onSuccess(JsonVoid data, String message) {
                        secondsLeft = COUNTDOWN_SECONDS;
                        // tick shows the count at once and enables the button again only when the
                        // count has run out.
                        tick();
                        if (onSent != null) {
                            onSent.run();
                        }
                    }

                    @Override
                    public void onFailure(JsonVoid data, int httpStatus, int code, String message, Throwable error) {
                        // super keeps the default toast of the server's message.
                        super.onFailure(data, httpStatus, code, message, error);
                        getCodeButton.setEnabled(true);
                    }
                });
            }
        });
    }

    private void tick() {
        // Trace: the first tick shows 60s and leaves 59. The tick that shows 1s leaves 0, and the
        // next one, 60 s after the first, restores the label and enables the button.
        if (secondsLeft <= 0) {
            getCodeButton.setText(R.string.lbl_getVerifyCode);
            getCodeButton.setEnabled(true);
            return;
        }
        getCodeButton.setText(secondsLeft + "s");
        secondsLeft--;
        getCodeButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, 1000);
    }
}
