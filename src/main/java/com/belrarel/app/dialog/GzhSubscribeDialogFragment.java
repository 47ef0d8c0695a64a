/*
 * Guides a user who withdraws money through a subscription account: the dialog shows the account
 * name from withdrawData, copies it to the clipboard and launches a messaging app by package name
 * so the user can subscribe there, then asks the server whether the subscription exists. The
 * dialog moves through three states kept only in view visibility. First the open button is shown
 * alone, then the buttonLayout pair after opening, then noSubscribeView after a failed check,
 * which falls back to the first state after three seconds or on a tap. withdrawData and moneyType
 * come from the arguments set in showSubscribeDialog, and the click handlers and both requests
 * read them.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrarel.app.ApiCallback;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.GyqApplication;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.data.TiXianData;
import com.weiliu.library.Argument;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.library.util.AppLauncher;
import com.weiliu.library.util.Utility;
import com.weiliu.belrarel.R;

public class GzhSubscribeDialogFragment extends GyqDialogFragment {
    @ViewInject(R.id.go1)
    View openWechatButton;
    @ViewInject(R.id.go2)
    View confirmButton;
    @ViewInject(R.id.btn_layout)
    View buttonLayout;

    @ViewInject(R.id.subscribe)
    View subscribeButton;
    @ViewInject(R.id.no_subscribe)
    View noSubscribeView;
    @ViewInject(R.id.dialog_gzh_subscribe_hint)
    TextView hintText;

    @ViewInject(R.id.close)
    ImageView closeButton;

    /**
     * Supplies GzhName for the hint and the clipboard; it must be non-null once onViewCreated
     * runs, because that method dereferences it without a check.
     */
    @Argument
    TiXianData withdrawData;
    /**
     * Sent as MoneyType in the subscription check and as Type in the copy report.
     */
    @Argument
    int moneyType;

    public static void showSubscribeDialog(RootActivity activity, RootFragment fragment, TiXianData data, int moneyType) {
        // Uses the fragment's manager when a fragment is given, otherwise the activity's, so
        // activity must then be non-null. Any dialog already under the class-name tag is removed
        // in the same transaction, so at most one instance stays shown, and show commits the
        // transaction.
        FragmentManager fragmentManager = fragment != null ? fragment.getFragmentManager() : activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String tag = GzhSubscribeDialogFragment.class.getName();
        Fragment fragmentByTag = fragmentManager.findFragmentByTag(tag);
        if (fragmentByTag != null) {
            transaction.remove(fragmentByTag);
        }
        GzhSubscribeDialogFragment gzhSubscribeDialogFragment = new GzhSubscribeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        bundle.putInt("moneyType", moneyType);
        gzhSubscribeDialogFragment.setArguments(bundle);
        gzhSubscribeDialogFragment.show(transaction, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        // Arguments are read only on first creation; when savedInstanceState is present, the
        // fields are not reloaded here.
        if (null == savedInstanceState && null != getArguments()) {
            withdrawData = getArguments().getParcelable("data");
            moneyType = getArguments().getInt("moneyType");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_gzh_subscribe, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taps outside the dialog do not dismiss it, so the close button is the in-dialog way out.
        getDialog().setCanceledOnTouchOutside(false);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GzhSubscribeDialogFragment.this.dismiss();
            }
        });
        // Builds the hint from HTML, with GzhName wrapped in a red font tag and a line break
        // between the two sentences.
        hintText.setText(Html.fromHtml("提现到微信需要通过微信公众号发放<br />打开微信并关注<font color='#FC4244'>“" + withdrawData.GzhName + "”</font>即可"));
        openWechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonLayout.setVisibility(View.VISIBLE);
                openWechatButton.setVisibility(View.GONE);
                // The copy report is started before the clipboard write and the app launch, that
                // is, before the user leaves this screen.
                subscribeAfterCopy();
                Utility.copyToClipboard(withdrawData.GzhName, GyqApplication.getInstance());
                AppLauncher.launchApp(GyqApplication.getInstance(), "com.tencent.mm");
            }
        });
        // Repeats the clipboard copy and the launch without sending the copy report again, and
        // leaves the views in the same state the open button produces.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonLayout.setVisibility(View.VISIBLE);
                openWechatButton.setVisibility(View.GONE);

                Utility.copyToClipboard(withdrawData.GzhName, GyqApplication.getInstance());
                AppLauncher.launchApp(GyqApplication.getInstance(), "com.tencent.mm");
            }
        });
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSubscribeStatus();
            }
        });
        noSubscribeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the not-subscribed notice returns to the initial state at once, instead
                // of waiting for the delayed reset.
                noSubscribeView.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
                openWechatButton.setVisibility(View.VISIBLE);
            }
        });
    }



    private void checkSubscribeStatus() {
        // Asks the server for the money account of moneyType and reads IsSubscribe from the
        // returned TiXianData.
        ApiRequest request = new ApiRequest("Account", "getMoneyAccount");
        request.getParams().put("MoneyType", moneyType);
        getPageLoader().startRequest(request, new ApiCallback<TiXianData>() {
            @Override
            public void onSuccess(TiXianData data, String msg) {
                // When subscribed, the dialog closes. Otherwise the notice is shown alone, and
                // after 3000 ms the runnable restores the open button so the user can try again;
                // for example, a check answered at t=0 shows the notice until t=3s.
                if (data.IsSubscribe) {
                    GzhSubscribeDialogFragment.this.dismiss();
                } else {
                    noSubscribeView.setVisibility(View.VISIBLE);
                    buttonLayout.setVisibility(View.GONE);
                    openWechatButton.setVisibility(View.GONE);
                    noSubscribeView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            noSubscribeView.setVisibility(View.GONE);
                            buttonLayout.setVisibility(View.GONE);
                            openWechatButton.setVisibility(View.VISIBLE);
                        }
                    }, 3000);

                }
            }

            @Override
            public void onCache(TiXianData tiXianData) {

            }
        });
    }

    /**
     * Reports the copy for moneyType and returns silently when the activity is gone or has no page
     * loader. The cast assumes the host is a GyqActivity.
     */
    private void subscribeAfterCopy(){
        GyqActivity activity = (GyqActivity) getActivity();
        if (activity == null || activity.getPageLoader() == null) {
            return;
        }
        ApiRequest subscribeRequest = new ApiRequest("Money", "copyAndSubscribe");
        subscribeRequest.getParams().put("Type", moneyType);
        // No callback is passed, so the response to the copy report is not read.
        activity.getPageLoader().startRequest(subscribeRequest.getUrl(), subscribeRequest.getParams(), null);
    }

}
