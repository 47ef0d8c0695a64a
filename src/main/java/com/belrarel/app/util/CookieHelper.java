/*
 * Copies the current user's UserId and Sign into the WebView cookie store for every domain listed
 * in the saved init data, so pages in WebViews see the same login as the app. With no user, both
 * cookies are written with empty values rather than removed. Nothing is written when the init data
 * or its domain list is missing.
 */
package com.belrarel.app.util;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.belrarel.app.data.InitData;
import com.belrarel.app.user.User;
import com.belrarel.app.user.UserStore;
import com.weiliu.library.util.CollectionUtils;

public class CookieHelper {
  public static void syncCookies() {
    InitData initData = InitData.read();
    if (initData == null) return;
    if (CollectionUtils.isEmpty(initData.CookieDomain)) return;
    for (String domain : initData.CookieDomain) {
      User user = UserStore.getUser();
      CookieManager.getInstance().setCookie(domain, "UserId=" + (user != null ? user.UserId : ""));
      CookieManager.getInstance().setCookie(domain, "Sign=" + (user != null ? user.Sign : ""));
      // Each domain is persisted right away: before Lollipop through CookieSyncManager, which must
      // have been created beforehand, and from Lollipop on by flushing CookieManager.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        CookieSyncManager.getInstance().sync();
      } else {
        CookieManager.getInstance().flush();
      }
    }
  }
}
