/*
 * Shows the sign-in screen and keeps a static reference to the live instance so other code can
 * reach it. start packs the channel and the two show-main flags into extras, and onCreate and
 * onNewIntent copy those into fields. getChannelType and onLoggedIn use the static reference. The
 * login button acts only while the agreement box is ticked, and finish decides from the login
 * state at close time whether to open the main screen.
 */
package com.belrarel.app.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.belrarel.app.GyqActivity;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.data.InitData;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.push.PushRegistrar;
import com.belrarel.app.util.LoginHelper;
import com.weiliu.library.Argument;
import com.weiliu.library.ViewInject;
import com.weiliu.belrarel.R;

public class LoginActivity extends GyqActivity {
  @Argument public String channelType = "";
  @Argument public boolean showMain = false;

  @Argument public boolean showMainIfLogined = false;
  @ViewInject(R.id.agreement_check) CheckBox agreementCheck;
  @ViewInject(R.id.loginLayout) View loginLayout;
  @ViewInject(R.id.agreement_tv) View agreementText;

  /**
   * Set in onCreate and cleared in finish; while it is null, getChannelType returns an empty
   * string and onLoggedIn does nothing.
   */
  private static LoginActivity instance = null;

  public static void start(Context context, String channelType, boolean showMain, boolean showMainIfLogined) {
    Intent intent = new Intent(context, LoginActivity.class);
    intent.putExtra("channelType", channelType);
    intent.putExtra("isShowMain", showMain);
    intent.putExtra("isShowMainIfLogined", showMainIfLogined);
    // The new-task flag lets callers pass a non-activity context, such as the application context
    // used by LoginRequiredClickListener.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  public static void start(Context context, String channelType) {
    start(context, channelType, false, false);
  }

  public static void start(Context context) {
    start(context, "", false, false);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);

    instance = this;

    if (getIntent() != null) {
      // The extra keys differ from the field names (isShowMain, isShowMainIfLogined), and a
      // missing channelType extra leaves the field null rather than the empty default.
      channelType = getIntent().getStringExtra("channelType");
      showMain = getIntent().getBooleanExtra("isShowMain", false);
      showMainIfLogined = getIntent().getBooleanExtra("isShowMainIfLogined", false);
    }

    loginLayout.setActivated(true);
    // The box starts ticked and the layout activated; the checked-change listener keeps the two in
    // step afterwards.
    agreementCheck.setChecked(true);
    loginLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With the agreement unticked, taps on the login layout are ignored.
        if (!agreementCheck.isChecked()) return;
        LoginHelper.login();
      }
    });
    agreementText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        InitData initData = InitData.read();
        // The agreement link opens only when init data has been saved; otherwise the tap does
        // nothing.
        if (initData != null) {
          UrlRouter.route(LoginActivity.this, initData.UserAgreementUrl);
        }
      }
    });
    agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        loginLayout.setActivated(isChecked);
      }
    });
  }

  public static String getChannelType() {
    return instance == null ? "" : instance.channelType;
  }

  // LoginHelper calls this once the server's answer has saved the user, which comes after onResume,
  // so push is registered here as onResume does for a signed-in user.
  public static void onLoggedIn() {
    if (instance != null) {
      PushRegistrar.register(instance);
      instance.finish();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (intent != null) {
      // A relaunch into the same instance replaces all three options, so the latest caller's
      // choices decide what finish does.
      channelType = intent.getStringExtra("channelType");
      showMain = intent.getBooleanExtra("isShowMain", false);
      showMainIfLogined = intent.getBooleanExtra("isShowMainIfLogined", false);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    PushRegistrar.register(this);
    // Finishing here closes the screen as soon as it returns to the front with a user already
    // saved.
    if (UserStore.isLoggedIn()) {
      finish();
    }
  }

  @Override
  public void finish() {
    super.finish();
    // Example: with showMain true and showMainIfLogined false, a saved user opens nothing, while
    // the same flags without a user open MainActivity.
    if (UserStore.isLoggedIn()) {
      if (showMainIfLogined) {
        MainActivity.start(this);
      }
    } else if (showMain) {
      MainActivity.start(this);
    }

    // Clearing the static reference stops onLoggedIn and getChannelType from reaching a screen
    // that is closing.
    instance = null;
  }
}
