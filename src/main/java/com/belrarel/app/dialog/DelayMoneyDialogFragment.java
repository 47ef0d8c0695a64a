/*
 * Shows a one-button notice. show() puts the optional DelayMoneyDialogData into the arguments
 * under "data", and onCreate reads it back on first creation. onViewCreated replaces the title,
 * content and button texts only when data is present. Its single button is a TextView and only
 * dismisses.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.data.DelayMoneyDialogData;
import com.weiliu.library.Argument;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.belrarel.R;

/**
 * Explains why rebate money is locked or delayed (order rows with LockStatus "1", the withdrawal
 * pending hint). data may be null; the layout's own texts are shown then.
 */
public class DelayMoneyDialogFragment extends GyqDialogFragment {

    /**
     * The fragment's FragmentManager is used when fragment is non-null, otherwise the activity's.
     * Any earlier dialog with this class-name tag is removed in the same transaction, so repeated
     * calls leave one dialog. Null data is allowed, because putParcelable stores the null.
     */
    public static void show(RootActivity activity, RootFragment fragment, DelayMoneyDialogData data) {
        FragmentManager manager = fragment != null ? fragment.getFragmentManager() : activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        String tag = DelayMoneyDialogFragment.class.getName();
        Fragment old = manager.findFragmentByTag(tag);
        if (old != null) {
            transaction.remove(old);
        }
        DelayMoneyDialogFragment dialog = new DelayMoneyDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        dialog.setArguments(args);
        dialog.show(transaction, tag);
    }

    @Argument
    DelayMoneyDialogData data;

    @ViewInject(R.id.title)
    TextView titleText;
    @ViewInject(R.id.content)
    TextView contentText;
    @ViewInject(R.id.close)
    TextView closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style, applied before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        // Only first creation reads the arguments; with a saved state, data keeps its current
        // value.
        if (savedInstanceState == null) {
            data = getArguments().getParcelable("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_delay_money, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All three texts are set together. If data is non-null but one of its fields is null,
        // that view shows empty instead of the layout's text.
        if (data != null) {
            titleText.setText(data.Title);
            contentText.setText(data.Content);
            closeButton.setText(data.BtnText);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
