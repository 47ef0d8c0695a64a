/*
 * Runs two sign-ins in sequence. The Taobao callback's success starts the server request, and only
 * the server's success stores the user and calls LoginActivity.onLoggedIn.
 */
package com.belrarel.app.util;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.belrarel.app.ApiCallback;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.user.LoginActivity;
import com.belrarel.app.user.User;
import com.belrarel.app.user.UserStore;
import com.weiliu.library.task.PageLoader;

/**
 * Signs in with the Taobao account (Baichuan), then with the server (Account/login, the Taobao
 * open id as Token), and stores the user the server returns.
 */
public class LoginHelper {

    public static void login() {
        TaobaoHelper.login(null, new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
                ApiRequest request = new ApiRequest("Account", "login");
                // ChannelType is taken from LoginActivity.getChannelType() at the moment the
                // Taobao callback succeeds.
                request.getParams().put("Token", openId).put("Nick", userNick).put("ChannelType", LoginActivity.getChannelType());
                new PageLoader(null).startRequest(request, new ApiCallback<User>() {
                    @Override
                    public void onSuccess(User user, String message) {
                        // The user is saved before onLoggedIn is called.
                        UserStore.saveUser(user);
                        LoginActivity.onLoggedIn();
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // A Taobao failure goes to the shared ApiCallback.handleFailure with its code and
                // message, and no server request is made.
                ApiCallback.handleFailure(null, 0, code, msg, null);
            }
        });
    }
}
