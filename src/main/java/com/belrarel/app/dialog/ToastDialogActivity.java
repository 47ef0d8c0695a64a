/*
 * Shows a dialog-styled activity with an optional title, an HTML description, an optional close
 * control and one or two buttons, all driven by a ToastDialogData. show() packs the data under
 * "data" and starts the activity. onCreate reads it back, finishes at once when it is missing, and
 * otherwise sets the visibility and text of each view from the data fields.
 */
package com.belrarel.app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belrarel.app.GyqActivity;
import com.belrarel.app.GyqApplication;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.data.ToastDialogData;
import com.weiliu.library.Argument;
import com.weiliu.library.ViewInject;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.belrarel.R;

/**
 * 通用提示弹框<br>
 */
public class ToastDialogActivity extends GyqActivity {

    @Argument
    ToastDialogData data;

    @ViewInject(R.id.title)
    TextView titleView;
    @ViewInject(R.id.dialog_toast_content)
    TextView contentView;
    @ViewInject(R.id.dialog_toast_btn1)
    TextView button1;
    @ViewInject(R.id.dialog_toast_line)
    View line;
    @ViewInject(R.id.dialog_toast_btn2)
    TextView button2;
    @ViewInject(R.id.dialog_toast_resultClose)
    View resultCloseView;

    public static void show(Context context, ToastDialogData data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        ActivityLauncher.start(context, ToastDialogActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start reads the intent; on re-creation the field is left as it is.
        if (savedInstanceState == null) {
            data = getIntent().getParcelableExtra("data");
        }
        // Finishing before setContentView means none of the injected views are touched when there
        // is no data.
        if (data == null) {
            finish();
            return;
        }
        setContentView(R.layout.dialog_toast);
        // Only the exact string "1" shows the close control; null or any other value hides it.
        if (TextUtils.equals(data.HasClose, "1")) {
            resultCloseView.setVisibility(View.VISIBLE);
        } else {
            resultCloseView.setVisibility(View.GONE);
        }
        resultCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // An empty or null Btn1 hides the first button together with its divider line, leaving a
        // single button.
        if (TextUtils.isEmpty(data.Btn1)) {
            button1.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            button1.setText(data.Btn1);
            button1.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes first, and the route then uses the application instance as
                // its context rather than this finishing activity.
                finish();
                UrlRouter.route(GyqApplication.getInstance(), data.Url1);
            }
        });
        // The second button is always shown, with whatever Btn2 holds.
        button2.setText(data.Btn2);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                UrlRouter.route(GyqApplication.getInstance(), data.Url2);
            }
        });

        if (TextUtils.isEmpty(data.Title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(data.Title);
        }
        // An empty Desc leaves the content view's layout text in place.
        if (!TextUtils.isEmpty(data.Desc)) {
            contentView.setText(Html.fromHtml(data.Desc));
        }
    }
}
