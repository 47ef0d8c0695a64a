/*
 * Starts the sign-in through TaobaoHelper.login as soon as onCreate runs, then closes itself on
 * either outcome. Only success stores the bound flag under KEY_BOUND in SharedPrefs, which isBound
 * reads and clearBound overwrites with null.
 */
package com.belrarel.app;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.belrarel.app.util.TaobaoHelper;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.library.util.SharedPrefs;
import com.weiliu.belrarel.R;

/**
 * Authorises the user's Taobao account through Baichuan sign-in, marks it bound and closes.
 */
public class BindTaobaoActivity extends GyqActivity {

    private static final String KEY_BOUND = "taobaoBound";

    public static void start(Context context) {
        ActivityLauncher.start(context, BindTaobaoActivity.class);
    }

    public static boolean isBound() {
        // False when the key was never stored.
        return SharedPrefs.getInstance().get(KEY_BOUND, false);
    }

    public static void clearBound() {
        SharedPrefs.getInstance().put(KEY_BOUND, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.taobao_binding);
        TaobaoHelper.login(this, new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
                // The flag is stored before finish, so a screen resumed after this one already
                // sees isBound as true.
                SharedPrefs.getInstance().put(KEY_BOUND, true);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure leaves any earlier bound flag as it was.
                Toast.makeText(BindTaobaoActivity.this, msg, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
