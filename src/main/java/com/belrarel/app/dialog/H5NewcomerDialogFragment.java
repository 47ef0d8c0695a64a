/*
 * Shows a newcomer red-packet dialog built from an H5UserDialogData: an amount, a message, a main
 * button and an optional second button. Each button routes to its own URL through UrlRouter and
 * then closes the dialog. showNewcomerDialog passes the data as the "data" argument, onCreate
 * reads it on first creation, and onViewCreated fills the views or closes the dialog at once when
 * no data is present.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.main.home.dete.H5UserDialogData;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.Argument;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.belrarel.R;

/**
 * 新手红包弹出框
 */
public class H5NewcomerDialogFragment extends GyqDialogFragment {

    @ViewInject(R.id.money)
    TextView moneyText;
    @ViewInject(R.id.text)
    TextView messageText;
    @ViewInject(R.id.btn)
    Button actionButton;
    @ViewInject(R.id.close)
    TextView nextButton;

    @Argument
    H5UserDialogData userData;

    public static void showNewcomerDialog(RootActivity activity, RootFragment fragment, H5UserDialogData userData) {
        // Replaces any dialog under the class-name tag in one transaction, so repeated calls leave
        // a single instance.
        FragmentManager fragmentManager = fragment != null ? fragment.getFragmentManager() : activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String tag = H5NewcomerDialogFragment.class.getName();
        Fragment fragmentByTag = fragmentManager.findFragmentByTag(tag);
        if (fragmentByTag != null) {
            transaction.remove(fragmentByTag);
        }
        H5NewcomerDialogFragment newcomerDialogFragment = new H5NewcomerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", userData);
        newcomerDialogFragment.setArguments(bundle);
        newcomerDialogFragment.show(transaction, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);

        if (null == savedInstanceState) {
            userData = getArguments().getParcelable("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_open_hongbao, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        // Without data there is nothing to display, so the dialog closes before any field of
        // userData is dereferenced.
        if (userData == null) {
            dismiss();
            return;
        }

        // The amount is joined with the yuan string, and the same yuan string is passed separately
        // with 0.4f. With Money "8.8", the text is "8.8" followed by the suffix, and that trailing
        // suffix is the part the 0.4f factor applies to.
        UiHelper.setScaledLastSubstring(moneyText, userData.Money.concat(getString(R.string.yuan)), getString(R.string.yuan), 0.4f);
        messageText.setText(userData.Text);
        actionButton.setText(userData.BtnText);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.route(getActivity(), userData.BtnUrl);
                dismiss();
            }
        });

        if (TextUtils.isEmpty(userData.NextBtnText)) {
            // INVISIBLE rather than GONE keeps the second button's space, so the layout does not
            // shift when NextBtnText is empty or null.
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }
        nextButton.setText(userData.NextBtnText);
        // Follows the same route-then-close pattern as the main button, reading NextBtnUrl instead
        // of BtnUrl.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.route(getActivity(), userData.NextBtnUrl);
                dismiss();
            }
        });
    }
}
