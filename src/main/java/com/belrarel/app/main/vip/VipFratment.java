/*
 * Embeds the same VIP content as a child of a main-screen fragment, with hasActivity false so the
 * child never finishes the host activity. Each new view puts a data-less VipVipFragment or
 * VipNoVipFragment into R.id.container, chosen by UserStore.isVip(). Every time the fragment
 * becomes visible, the "Me"/"vip" API is called. A response with "Identity" saves the identity and
 * then fills the child through setData, or creates one with data if none is found under the tag
 * "fragment".
 */
package com.belrarel.app.main.vip;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.belrarel.app.ApiCallback;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqFragment;
import com.belrarel.app.data.NoVipData;
import com.belrarel.app.data.VipData;
import com.belrarel.app.main.MainFragment;
import com.belrarel.app.user.UserStore;
import com.weiliu.belrarel.R;

public class VipFratment extends MainFragment {

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the activity's layout; its R.id.container hosts the child fragment.
        return inflater.inflate(R.layout.fragmet_vip, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initChildFragment();
    }

    private void initChildFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // There is no tag lookup here. Every onViewCreated replaces the child with a fresh, empty
        // fragment, which the next visible-driven load fills.
        transaction.replace(R.id.container, UserStore.isVip() ? VipVipFragment.newInstance(null, false) : VipNoVipFragment.newInstance(null, false), "fragment");
        transaction.commit();
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        // Loads only when turning visible. Hiding does nothing, so each return to this tab issues
        // one request.
        if (visible) {
            loadVipInfo();
        }
    }

    /**
     * Left empty; data is reloaded only through onVisibleChanged.
     */
    @Override
    public void refresh() {

    }

    private void loadVipInfo() {
        ApiRequest apiRequest = new ApiRequest("Me", "vip");
        getPageLoader().startRequest(apiRequest.getUrl(), apiRequest.getParams(), new ApiCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement responseData, String msg) {
                if (responseData == null) {
                    return;
                }

                JsonObject vipInfo = responseData.getAsJsonObject();
                // Responses lacking "Identity" leave both the stored identity and the child's data
                // untouched.
                if (vipInfo.has("Identity")) {
                    // Saved first because showVipInfo calls UserStore.isVip() when it must create
                    // a child.
                    UserStore.saveIdentity(vipInfo.get("Identity").getAsInt());
                    showVipInfo(vipInfo);
                }
            }
        });
    }

    private void showVipInfo(JsonObject vipInfo) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Uses the child fragment manager, matching initChildFragment, so the tag "fragment"
        // resolves to the child it added.
        GyqFragment fragment = (GyqFragment) fragmentManager.findFragmentByTag("fragment");
        if (fragment == null) {
            fragment = UserStore.isVip() ? VipVipFragment.newInstance(new Gson().fromJson(vipInfo.toString(), VipData.class), false) : VipNoVipFragment.newInstance(new Gson().fromJson(vipInfo.toString(), NoVipData.class), false);
            transaction.replace(R.id.container, fragment, "fragment");
            transaction.commit();
        } else {
            // The child's type is kept even if the identity changed; the JSON is parsed into the
            // data class that matches it.
            if (fragment instanceof VipNoVipFragment) {
                NoVipData data = new Gson().fromJson(vipInfo.toString(), NoVipData.class);
                ((VipNoVipFragment) fragment).setData(data);
            } else {
                VipData data = new Gson().fromJson(vipInfo.toString(), VipData.class);
                ((VipVipFragment) fragment).setData(data);
            }
        }
    }

}
