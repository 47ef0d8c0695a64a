/*
 * Shows a short notice with an animated GIF and optional formatted text, then finishes itself 1500
 * ms after creation. The static start method puts the OpenTaoBaoData into the "data" extra that
 * onCreate reads.
 */
package com.belrarel.app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrarel.app.GyqActivity;
import com.belrarel.app.data.OpenTaoBaoData;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.Argument;
import com.weiliu.library.ViewInject;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.library.util.Utility;
import com.weiliu.belrarel.R;

public class OpenTaoBaoDialogActivity extends GyqActivity {

    @ViewInject(R.id.tv_content)
    TextView contentText;
    @ViewInject(R.id.animi)
    ImageView animImage;

    public static void start(Context context, OpenTaoBaoData data) {
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        ActivityLauncher.start(context, OpenTaoBaoDialogActivity.class, args);
    }

    @Argument
    OpenTaoBaoData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // The data is read from the intent only on first creation. With saved state, the field
            // is kept as it is.
            data = getIntent().getParcelableExtra("data");
        }
        // Without data the activity finishes before setting a layout, so no views, image load or
        // timer are set up.
        if (data == null) {
            finish();
            return;
        }
        setContentView(R.layout.dialog_open_taobao);
        com.weiliu.library.glide4_7_1.GlideImageLoader.with(this).asGif().load(Integer.valueOf(R.drawable.opentb_time)).apply(UiHelper.defaultRequestOptions()).into(animImage);
        // Empty or null content leaves the layout's own text in place.
        if (!TextUtils.isEmpty(data.content)) {
            contentText.setText(Utility.formatText(data.content));
        }
        // Close automatically after a short delay.
        contentText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted through contentText, so this runs on the main thread 1500 ms after
                // onCreate.
                finish();
            }
        }, 1500);
    }
}
