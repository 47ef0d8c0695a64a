/*
 * Hosts an XsqgListFragment for one flash-sale time slot: start puts the slot in the intent under
 * "time", and onCreate passes it on to the fragment placed in R.id.panel.
 */
package com.belrarel.app.xsqg;

import android.content.Context;
import android.os.Bundle;

import com.belrarel.app.GyqActivity;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.belrarel.R;

/**
 * 爆款限时抢购: the flash-sale goods of one time slot ("time", e.g. "10:00"; empty lists every slot),
 * opened by the router (openVC?page=baokuan&time=).
 */
public class XsqgActivity extends GyqActivity {

    public static void start(Context context, String time) {
        Bundle bundle = new Bundle();
        bundle.putString("time", time);
        // When no time is given, onCreate reads the extra back as null and passes null to the
        // fragment.
        ActivityLauncher.start(context, XsqgActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsqg);
        // Runs only on a fresh start; after recreation the fragment manager restores the list
        // already in the panel, and a new transaction would replace it with a fresh one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.panel, XsqgListFragment.newInstance(getIntent().getStringExtra("time")))
                    .commit();
        }
    }
}
