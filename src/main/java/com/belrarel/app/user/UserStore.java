/*
 * Keeps the signed-in user and their tier in the "user" SharedPreferences file and answers login,
 * VIP and credential questions from it. The user is stored as JSON under USER and parsed again on
 * every read, so there is no cached copy to keep in step. saveUser also pushes the credentials
 * into WebView cookies through CookieHelper, and logout clears the stored user before signing out
 * of Taobao. Guest mode is held only in memory.
 */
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
  /**
   * Resolved once when the class loads, so the application instance must exist before any
   * UserStore call.
   */
  private static final SharedPreferences prefs = getPrefs();
  private static boolean guestMode = false;

  public static void saveUser(User user) {
    SharedPreferences.Editor editor = prefs.edit();
    // Clearing the user first copies the outgoing one to LAST; saving a non-null user leaves LAST
    // untouched.
    if (user == null) {
      User lastUser = getUser();
      if (lastUser != null) {
        editor.putString("LAST", JsonUtils.toJson(lastUser, User.class));
      }
    }
    editor.putString("USER", JsonUtils.toJson(user, User.class));
    // Committed before the cookie sync, because syncCookies reads the user back through getUser.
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
    // Example: mode 1 turns guest mode off, while 0, 2 or any other value turns it on.
    guestMode = mode != 1;
  }

  public static boolean isLoggedIn() {
    // Logged in means only that the stored USER string parses to a user; no server check is made.
    User user = getUser();
    return user != null;
  }

  // Identity is the user tier the server sends with most replies: 1 = not VIP (the default), any other value = VIP.
  public static void saveIdentity(int identity) {
    prefs.edit().putInt("IDENTITY", identity).commit();
  }

  public static boolean isVip() {
    return prefs.getInt("IDENTITY", 1) != 1;
  }

  // The user info fragments react to: a logged-in user whose tier is VIP (row layouts depend on it).
  public static boolean hasUserInfo() {
    return isLoggedIn() && isVip();
  }

  public static void logout() {
    saveUser(null);
    // The Taobao sign-out result is only logged, and the local user is already cleared whatever it
    // returns.
    TaobaoHelper.logout(null, new AlibcLoginCallback() {
      @Override
      public void onSuccess(int loginResult, String openId, String username) {
        LogUtil.d("淘宝退出登录成功");
      }

      @Override
      public void onFailure(int code, String msg) {
        LogUtil.d("淘宝退出登录失败");
      }
    });
  }

  public static void logout(AlibcLoginCallback callback) {
    saveUser(null);
    TaobaoHelper.logout(null, callback);
  }

  public static String getUserId() {
    User user = getUser();
    // With no user, callers get the placeholder "0" here and an empty sign below, instead of null.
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
