package com.belrarel.app.shopping0Yuan;

import com.belrarel.app.dialog.Shopping0YuanFnishDialogFragment;
import com.belrarel.app.web.BaseWebviewActivity;

public class Shopping0YuanActivity extends BaseWebviewActivity {
    /**
     * Closing this page shows the finish dialog with finishDialogUrl and does not end the activity
     * here.
     */
    @Override
    public void finish() {
        Shopping0YuanFnishDialogFragment.showFinishDialog(this, null, finishDialogUrl);
    }
}
