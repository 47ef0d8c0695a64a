/* Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): Taobao sign-in without the
   Taobao service. showLogin signs in a fixed stand-in user at once and logout signs out; the state is
   kept in memory, so isLogin() and getSession() follow it, and the callback answers on the main thread. */
package com.alibaba.baichuan.trade.biz.login;

import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.model.Session;

public class AlibcLogin {

    private static final String STAND_IN_OPEN_ID = "standin-open-id";
    private static final String STAND_IN_NICK = "stand-in user";

    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private Session session;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isLogin() {
        return session != null;
    }

    public synchronized Session getSession() {
        return session;
    }

    public void showLogin(final AlibcLoginCallback callback) {
        final Session session = new Session();
        session.nick = STAND_IN_NICK;
        session.openId = STAND_IN_OPEN_ID;
        synchronized (this) {
            this.session = session;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(0, session.openId, session.nick);
            }
        });
    }

    public void logout(final AlibcLoginCallback callback) {
        synchronized (this) {
            session = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(0, null, null);
            }
        });
    }
}
