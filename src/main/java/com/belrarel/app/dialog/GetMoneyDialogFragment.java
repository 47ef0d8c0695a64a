/*
 * Shows a reward notice. show() parcels GetMoneyDialogData into the arguments under "data", and
 * onCreate restores it on first creation. onViewCreated writes the amount, hint, duration and
 * description into their views. The go button routes to the data's URL only when there is one and
 * then closes; close only dismisses.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.data.GetMoneyDialogData;
import com.weiliu.library.Argument;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.belrarel.R;

/**
 * "You got money" dialog (router openDialog?dialog=getMoney): Money, MoneyHint, Duration and
 * Describe as texts; the button routes Url, when there is one, and closes.
 */
public class GetMoneyDialogFragment extends GyqDialogFragment {

    /**
     * Uses the fragment's FragmentManager when fragment is given, else the activity's. Any earlier
     * dialog under the class-name tag is removed in the same transaction that adds this one.
     */
    public static void show(RootActivity activity, RootFragment fragment, GetMoneyDialogData data) {
        FragmentManager manager = fragment != null ? fragment.getFragmentManager() : activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        String tag = GetMoneyDialogFragment.class.getName();
        Fragment old = manager.findFragmentByTag(tag);
        if (old != null) {
            transaction.remove(old);
        }
        GetMoneyDialogFragment dialog = new GetMoneyDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        dialog.setArguments(args);
        dialog.show(transaction, tag);
    }

    /**
     * Read in onViewCreated and in the go click without a null check, so show() must be given a
     * non-null data.
     */
    @Argument
    GetMoneyDialogData data;

    @ViewInject(R.id.money)
    TextView moneyText;
    @ViewInject(R.id.hint)
    TextView hintText;
    @ViewInject(R.id.time)
    TextView durationText;
    @ViewInject(R.id.desc)
    TextView describeText;
    @ViewInject(R.id.go)
    View goButton;
    @ViewInject(R.id.close)
    View closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        // Skipped on restore; data then keeps the value it already has.
        if (savedInstanceState == null) {
            data = getArguments().getParcelable("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_get_money, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Money is the format argument of the get_money_money string resource, so the resource
        // sets the text around the amount.
        moneyText.setText(getString(R.string.get_money_money, data.Money));
        hintText.setText(data.MoneyHint);
        durationText.setText(data.Duration);
        describeText.setText(data.Describe);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty is true for both null and "", so a missing URL only closes the
                // dialog.
                if (!TextUtils.isEmpty(data.Url)) {
                    UrlRouter.route(getActivity(), data.Url);
                }
                dismiss();
            }
        });
    }
}
