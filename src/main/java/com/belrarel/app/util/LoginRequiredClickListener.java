/*
 * Wraps a click so that onLoggedInClick runs only while a user is saved; otherwise it opens the
 * login screen from the application context. The original click is not replayed after a successful
 * login, so the user has to tap again.
 */
package com.belrarel.app.util;

import android.view.View;

import com.belrarel.app.GyqApplication;
import com.belrarel.app.user.LoginActivity;
import com.belrarel.app.user.UserStore;

public abstract class LoginRequiredClickListener implements View.OnClickListener {
  @Override
  public void onClick(View v) {
    if (UserStore.isLoggedIn()) {
      onLoggedInClick(v);
    } else {
      LoginActivity.start(GyqApplication.getAppContext());
    }
  }

  public abstract void onLoggedInClick(View v);
}
