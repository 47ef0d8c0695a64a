/*
 * Shows a frameless dialog with a coupon amount, a taoLiJing amount, the amount to pay and a time
 * hint, all taken from a GroupBookingTaoLiJinDialogData parcel. On view creation it also sends a
 * Goods/getGoodsTKL request with the item's Id and Type, and a non-null reply stores its BtnUrl in
 * the parcel. The go button routes to that BtnUrl, sends a Goods/clickReport request and
 * dismisses; until a BtnUrl is present, go does nothing. Both replies write to the same
 * data.BtnUrl field.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrarel.app.ApiCallback;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.data.GroupBookingTaoLiJinDialogData;
import com.belrarel.app.data.TaoLiJinDialogData;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.Argument;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.belrarel.R;

public class GroupBookingTaoLiJinDialogFragment extends GyqDialogFragment {
    /**
     * Filled from the "data" key in onCreate; the network callbacks overwrite its BtnUrl.
     */
    @Argument
    GroupBookingTaoLiJinDialogData data;

    /**
     * Chooses the fragment's manager or the activity's, drops any earlier instance under the
     * class-name tag in the same transaction, then shows the new dialog with the parcel in its
     * arguments.
     */
    public static void show(RootActivity activity, RootFragment fragment, GroupBookingTaoLiJinDialogData data) {
        android.support.v4.app.FragmentManager fragmentManager;
        if (fragment != null) {
            fragmentManager = fragment.getFragmentManager();
        } else {
            fragmentManager = activity.getSupportFragmentManager();
        }
        android.support.v4.app.FragmentTransaction transaction =
                fragmentManager.beginTransaction();
        final String tag = GroupBookingTaoLiJinDialogFragment.class.getName();
        Fragment prev = fragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            transaction.remove(prev);
        }

        GroupBookingTaoLiJinDialogFragment dialogFragment = new GroupBookingTaoLiJinDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        dialogFragment.setArguments(bundle);

        dialogFragment.show(transaction, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        // Reads the parcel on a first creation; arguments are expected to be present, as show
        // always sets them.
        if (savedInstanceState == null) {
            data = getArguments().getParcelable("data");
        }
    }

    @ViewInject(R.id.go)
    Button goButton;
    @ViewInject(R.id.close)
    ImageView closeButton;
    @ViewInject(R.id.price)
    TextView priceText;
    @ViewInject(R.id.taoLiJing)
    TextView taoLiJinText;
    @ViewInject(R.id.payment)
    TextView paymentText;
    @ViewInject(R.id.time)
    TextView timeText;

    @Override
    public View onCreateContentView(LayoutInflater inflater,
                                    ViewGroup container,
                                    Bundle savedInstanceState) {
        return inflater.inflate(R.layout.group_boking_dialog_tao_li_jin, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no BtnUrl yet, for example before the getGoodsTKL reply arrives, the tap is
                // ignored and the dialog stays open.
                if (TextUtils.isEmpty(data.BtnUrl)) return;
                UrlRouter.route(getActivity(), data.BtnUrl);
                // The report is sent after routing, and its reply can still update data.BtnUrl
                // after the dialog has been dismissed.
                reportClick();
                dismiss();
            }
        });
        // Each line is a label followed by the amount, and the label is passed again as the part
        // setScaledSubstring handles with the 0.8 factor. A null amount appears as the text "null"
        // through string concatenation.
        UiHelper.setScaledSubstring(priceText, "领取优惠券：￥" + data.price, "领取优惠券：￥", 0.8f);
        UiHelper.setScaledSubstring(taoLiJinText, "领取淘礼金：￥" + data.taoLiJing, "领取淘礼金：￥", 0.8f);
        UiHelper.setScaledSubstring(paymentText, "实付金额：￥" + data.payment, "实付金额：￥", 0.8f);
        timeText.setText(data.timeHint);
        // Starts the request that supplies data.BtnUrl, so go stays inert until it succeeds with a
        // non-null reply.
        loadTaoLiJin();
    }

    private void reportClick() {
        // The host must be a GyqActivity, or the cast throws. A null activity or page loader
        // skips the report.
        GyqActivity activity = (GyqActivity) getActivity();
        if (activity != null && activity.getPageLoader() != null) {
            // Reports the click with the item's Id and Type; a non-null reply also refreshes
            // data.BtnUrl.
            ApiRequest req = new ApiRequest("Goods", "clickReport");
            req.getParams().put("Id", data.id);
            req.getParams().put("Type", data.type);
            activity.getPageLoader().startRequest(req, new ApiCallback<TaoLiJinDialogData>() {
                @Override
                public void onCache(TaoLiJinDialogData taoLiJinData) {

                }

                @Override
                public void onSuccess(TaoLiJinDialogData taoLiJinData, String message) {
                    if (taoLiJinData != null) {
                        data.BtnUrl = taoLiJinData.BtnUrl;
                    }
                }
            });
        }
    }

    private void loadTaoLiJin() {
        // Requests the item's data by Id and Type through the fragment's own page loader, whereas
        // reportClick uses the activity's.
        ApiRequest req = new ApiRequest("Goods", "getGoodsTKL");
        req.getParams().put("Id", data.id);
        req.getParams().put("Type", data.type);
        getPageLoader().startRequest(req, new ApiCallback<TaoLiJinDialogData>() {
            @Override
            public void onCache(TaoLiJinDialogData taoLiJinData) {

            }

            @Override
            public void onSuccess(TaoLiJinDialogData taoLiJinData, String message) {
                // A null reply leaves the previous BtnUrl in place.
                if (taoLiJinData != null) {
                    data.BtnUrl = taoLiJinData.BtnUrl;
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
