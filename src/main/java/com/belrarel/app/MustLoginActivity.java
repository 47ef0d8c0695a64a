/*
 * Base activity for screens that need a login: in onCreate and again on every onResume it sends a
 * logged-out user to LoginActivity and finishes, so a logout that happens while the screen is in
 * the background is caught on return.
 */
package com.belrarel.app;

import android.os.Bundle;

import com.belrarel.app.user.LoginActivity;
import com.belrarel.app.user.UserStore;

public abstract class MustLoginActivity extends GyqActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!UserStore.isLoggedIn()) {
            LoginActivity.start(this);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!UserStore.isLoggedIn()) {
            LoginActivity.start(this);
            finish();
        }
    }
}
