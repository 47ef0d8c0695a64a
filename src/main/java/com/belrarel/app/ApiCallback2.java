/*
 * Gives requests without a payload a success toast of the server's Info, so callers may override
 * only onFailure or nothing at all. Because T is fixed to JsonVoid, any Data that is present is
 * parsed as that class.
 */
package com.belrarel.app;

import android.text.TextUtils;
import android.widget.Toast;

import com.weiliu.library.RootApplication;
import com.weiliu.library.json.JsonVoid;

/**
 * Callback of an API request whose reply has no payload. Failures get ApiCallback's default
 * handling.
 */
public class ApiCallback2 extends ApiCallback<JsonVoid> {

    /** Shows the server's message, when there is one. */
    @Override
    public void onSuccess(JsonVoid data, String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(RootApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
