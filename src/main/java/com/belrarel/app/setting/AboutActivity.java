/*
 * Shows a static about screen from the activity_about layout; start launches it through
 * ActivityLauncher with no extras.
 */
package com.belrarel.app.setting;

import android.content.Context;
import android.os.Bundle;

import com.belrarel.app.GyqActivity;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.belrarel.R;

public class AboutActivity extends GyqActivity {

    public static void start(Context context) {
        ActivityLauncher.start(context, AboutActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
