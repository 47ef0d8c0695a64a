/*
 * Base fragment that records the login state from UserStore at creation and compares it with the
 * current state each time the fragment becomes visible. On any difference it updates the record
 * and calls onUserInfoChanged, so changes made while the fragment was hidden are picked up on the
 * next show.
 */
package com.belrarel.app;

import android.os.Bundle;

import com.belrarel.app.user.UserStore;
import com.weiliu.library.RootFragment;

public abstract class GyqFragment extends RootFragment {
    private boolean cachedHasUserInfo;
    private boolean cachedLoggedIn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.cachedHasUserInfo = UserStore.hasUserInfo();
        this.cachedLoggedIn = UserStore.isLoggedIn();
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (visible) {
            if (cachedHasUserInfo != UserStore.hasUserInfo() || cachedLoggedIn != UserStore.isLoggedIn()) {
                cachedHasUserInfo = UserStore.hasUserInfo();
                cachedLoggedIn = UserStore.isLoggedIn();
                onUserInfoChanged();
            }
        }
    }

    /**
     * 用户信息改变时调用
     */
    public void onUserInfoChanged() {
    }
}
