/*
 * Shows a frameless modal dialog with a confirm button and a close button, both of which only
 * dismiss it. onCreate sets the no-frame style and theme, onCreateContentView inflates the layout,
 * and onViewCreated disables closing by outside touch and binds the two click listeners to the
 * injected views.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrarel.app.GyqDialogFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.belrarel.R;

/**
 * 提现成功了
 */
public class TiXianSecceedDialogFragment extends GyqDialogFragment {

    @ViewInject(R.id.go)
    View confirmButton;
    @ViewInject(R.id.close)
    ImageView closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_ti_xian_secceed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Outside touches are ignored, leaving the two buttons as the on-screen way to close it.
        getDialog().setCanceledOnTouchOutside(false);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
