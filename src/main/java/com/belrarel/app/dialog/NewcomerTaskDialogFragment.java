/*
 * Shows a red-envelope dialog for a newcomer task in two stages: first an opening view, then,
 * after a tap on it, a result panel with title, amount, description and an action button.
 * showDialog parcels the NewcomerTaskDialogData into the arguments, onCreate reads it back on
 * first creation, and onViewCreated fills the result views and wires the clicks. The action button
 * routes to BtnUrl and then closes the dialog.
 */
package com.belrarel.app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.data.NewcomerTaskDialogData;
import com.weiliu.library.Argument;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.belrarel.R;

/**
 * 新手任务领红包弹窗
 */
public class NewcomerTaskDialogFragment extends GyqDialogFragment {

    @ViewInject(R.id.open_hongbao)
    View openHongbaoView;

    @ViewInject(R.id.result_layout)
    View resultLayout;

    @ViewInject(R.id.title)
    TextView titleText;

    @ViewInject(R.id.money)
    TextView moneyText;

    @ViewInject(R.id.desc)
    TextView descText;

    @ViewInject(R.id.btn)
    Button button;

    @ViewInject(R.id.close)
    ImageView closeButton;

    @Argument
    NewcomerTaskDialogData dialogData;

    public static void showDialog(final RootActivity activity, final RootFragment fragment, final NewcomerTaskDialogData data) {
        FragmentManager fm;
        if (fragment != null) {
            fm = fragment.getFragmentManager();
        } else {
            fm = activity.getSupportFragmentManager();
        }
        FragmentTransaction ft = fm.beginTransaction();
        // Any earlier dialog under this class name is removed in the same transaction that shows
        // the new one.
        String tag = NewcomerTaskDialogFragment.class.getName();
        Fragment prev = fm.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }

        NewcomerTaskDialogFragment dialog = new NewcomerTaskDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        dialog.setArguments(args);
        dialog.show(ft, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);

        // On re-creation dialogData is not reloaded here; a null value makes onViewCreated dismiss
        // the dialog.
        if (savedInstanceState == null) {
            dialogData = getArguments().getParcelable("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_newcomer1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        // The event is tracked before the null check, so it is recorded even when the dialog
        // dismisses itself right away.
        Analytics.trackEvent("News188Dialog");
        if (dialogData == null) {
            dismiss();
            return;
        }

        // All result texts are set up front, so the open click below only has to swap visibility.
        titleText.setText(dialogData.Title);
        // The unit is appended to the amount; for example, a TaskMoney of 5 shows as "5元".
        moneyText.setText(dialogData.TaskMoney + "元");
        descText.setText(dialogData.Description);
        button.setText(dialogData.BtnName);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.route(getActivity(), dialogData.BtnUrl);
                dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        openHongbaoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening hides the envelope view and reveals the result layout that was already
                // filled; no data is loaded at this point.
                openHongbaoView.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
