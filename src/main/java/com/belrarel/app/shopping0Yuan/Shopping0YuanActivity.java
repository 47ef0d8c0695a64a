package com.belrarel.app.shopping0Yuan;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.belrarel.app.dialog.Shopping0YuanFnishDialogFragment;
import com.belrarel.app.web.BaseWebviewActivity;
import com.weiliu.library.util.ActivityLauncher;

public class Shopping0YuanActivity extends BaseWebviewActivity {

    public static void start(Context context, String url, boolean navShow) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("navShow", navShow);
        ActivityLauncher.start(context, Shopping0YuanActivity.class, bundle);
    }

    /**
     * Closing this page shows the finish dialog with finishDialogUrl and does not end the activity
     * here. Without that data, or from the dialog's own "close", the activity really finishes.
     */
    @Override
    public void finish() {
        if (TextUtils.isEmpty(finishDialogUrl)
                || getSupportFragmentManager().findFragmentByTag(Shopping0YuanFnishDialogFragment.class.getName()) != null) {
            super.finish();
            return;
        }
        Shopping0YuanFnishDialogFragment.showFinishDialog(this, null, finishDialogUrl);
    }
}
