/*
 * Shows the VIP screen as its own activity. onCreate places an empty VipVipFragment or
 * VipNoVipFragment under the tag "fragment", picked by UserStore.isVip(). Every onResume requests
 * the "Me"/"vip" API. A response that carries "Identity" first updates UserStore, then showVipInfo
 * either creates the fragment with parsed data or passes the data to the existing one through
 * setData. Fragments created here get hasActivity true, which in VipNoVipFragment shows a view
 * that finishes this activity.
 */
package com.belrarel.app.main.vip;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.belrarel.app.ApiCallback;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqFragment;
import com.belrarel.app.MustLoginActivity;
import com.belrarel.app.data.NoVipData;
import com.belrarel.app.data.VipData;
import com.belrarel.app.user.UserStore;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.belrarel.R;

public class VipActivity extends MustLoginActivity {

    public static void launch(Context context) {
        ActivityLauncher.start(context, VipActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragmet_vip);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up the window uses a translucent status bar; older versions keep the
            // default status bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        initFragment();
    }

    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tag lookup finds a fragment the fragment manager restored after recreation, so a
        // second copy is not stacked into the container.
        GyqFragment fragment = (GyqFragment) fragmentManager.findFragmentByTag("fragment");
        if (fragment == null) {
            // Data is null here, so the new fragment's refreshViews returns early until
            // loadVipInfo delivers data through setData.
            fragment = UserStore.isVip() ? VipVipFragment.newInstance(null, true) : VipNoVipFragment.newInstance(null, true);
            transaction.replace(R.id.container, fragment, "fragment");
            transaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from sharing or an invite screen reloads the VIP
        // info.
        loadVipInfo();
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
                // A response without "Identity" is ignored: neither the stored identity nor the
                // shown data changes.
                if (vipInfo.has("Identity")) {
                    // Saved before showVipInfo, which calls UserStore.isVip() when it has to
                    // create a fragment.
                    UserStore.saveIdentity(vipInfo.get("Identity").getAsInt());
                    showVipInfo(vipInfo);
                }
            }
        });
    }

    private void showVipInfo(JsonObject vipInfo) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        GyqFragment fragment = (GyqFragment) fragmentManager.findFragmentByTag("fragment");
        if (fragment == null) {
            fragment = UserStore.isVip() ? VipVipFragment.newInstance(new Gson().fromJson(vipInfo.toString(), VipData.class), true) : VipNoVipFragment.newInstance(new Gson().fromJson(vipInfo.toString(), NoVipData.class), true);
            transaction.replace(R.id.container, fragment, "fragment");
            transaction.commit();
        } else {
            // An existing fragment keeps its type even if the identity just changed. Only its data
            // is replaced, parsed into whichever class matches that fragment type.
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
