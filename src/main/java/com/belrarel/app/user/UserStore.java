package com.belrarel.app.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.belrarel.app.GyqApplication;
import com.belrarel.app.util.CookieHelper;
import com.belrarel.app.util.TaobaoHelper;
import com.weiliu.library.LogUtil;
import com.weiliu.library.json.JsonUtils;

public class UserStore {
  private static final SharedPreferences prefs = getPrefs();
  private static boolean guestMode = false;

  public static void saveUser(User user) {
    SharedPreferences.Editor editor = prefs.edit();
    if (user == null) {
      User lastUser = getUser();
      if (lastUser != null) {
        editor.putString("LAST", JsonUtils.toJson(lastUser, User.class));
      }
    }
    editor.putString("USER", JsonUtils.toJson(user, User.class));
    editor.commit();
    CookieHelper.syncCookies();
  }

  public static User getUser() {
    return JsonUtils.fromJson(prefs.getString("USER", null), User.class);
  }

  public static boolean isGuestMode() {
    return guestMode;
  }

  public static void setLoginMode(int mode) {
    guestMode = mode != 1;
  }

  public static boolean isLoggedIn() {
    User user = getUser();
    return user != null;
  }

  public static void logout() {
    saveUser(null);
    TaobaoHelper.logout(null, new AlibcLoginCallback() {
      @Override
      public void onSuccess(int loginResult, String openId, String username) {
        LogUtil.log("淘宝退出登录成功");
      }

      @Override
      public void onFailure(int code, String msg) {
        LogUtil.log("淘宝退出登录失败");
      }
    });
  }

  public static void logout(AlibcLoginCallback callback) {
    saveUser(null);
    TaobaoHelper.logout(null, callback);
  }

  public static String getUserId() {
    User user = getUser();
    return user != null ? user.UserId : "0";
  }

  public static String getSign() {
    User user = getUser();
    return user != null ? user.Sign : "";
  }

  private static SharedPreferences getPrefs() {
    return GyqApplication.getInstance().getSharedPreferences("user", Context.MODE_MULTI_PROCESS);
  }
}
