/*
 * Shows a modal dialog with a payment amount, a cashback amount and a time hint for one goods
 * item, and locks its buy button during a one-second-step countdown. show() replaces any instance
 * with the same tag, onCreate takes the data from the arguments, and onViewCreated wires the
 * buttons, starts the countdown on the buy button and requests a fresh BtnUrl. Both network
 * callbacks write into the shared data object, and the buy click reads data.BtnUrl and countdown,
 * so the click uses whichever link was stored last.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrarel.app.ApiCallback;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.data.TaoLiJinDialogData;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.Argument;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.belrarel.R;

/**
 * 淘礼金弹窗
 */
public class TaoLiJinDialogFragment extends GyqDialogFragment {

    /**
     * Read from the "data" argument in onCreate, on first creation only; every view step below
     * dereferences it.
     */
    @Argument
    TaoLiJinDialogData data;

    @ViewInject(R.id.go)
    Button buyButton;
    @ViewInject(R.id.close)
    ImageView closeButton;
    @ViewInject(R.id.payment)
    TextView paymentView;
    @ViewInject(R.id.fan)
    TextView fanView;
    @ViewInject(R.id.time)
    TextView timeView;

    /**
     * Seconds left before buying is allowed; countdownTask counts it down and the buy click acts
     * only at 0.
     */
    @Argument
    private int countdown = 3;
    /**
     * Kept so dismiss() can remove it from the buy button's queue and stop it from re-posting
     * itself.
     */
    private Runnable countdownTask;

    public static void show(RootActivity activity, RootFragment fragment, TaoLiJinDialogData data) {
        FragmentManager manager;
        if (fragment != null) {
            manager = fragment.getFragmentManager();
        } else {
            manager = activity.getSupportFragmentManager();
        }
        FragmentTransaction transaction = manager.beginTransaction();
        String fragmentName = TaoLiJinDialogFragment.class.getName();
        // Any instance with the same tag is removed in the same transaction that shows the new
        // one, so at most one of these dialogs is on screen.
        Fragment oldFragment = manager.findFragmentByTag(fragmentName);
        if (oldFragment != null) {
            transaction.remove(oldFragment);
        }
        TaoLiJinDialogFragment dialogFragment = new TaoLiJinDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(transaction, fragmentName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        if (savedInstanceState == null) {
            data = getArguments().getParcelable("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_tao_li_jin, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.trackClick("News0YuanGouTaoLiJinDialog", "显示");
        // Outside touches are ignored, leaving the close button and a completed buy as the
        // on-screen ways to close it.
        getDialog().setCanceledOnTouchOutside(false);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackClick("News0YuanGouTaoLiJinDialog", "关闭");
                dismiss();
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks during the countdown, or while no link is known, are ignored silently.
                if (countdown != 0) {
                    return;
                }
                if (TextUtils.isEmpty(data.BtnUrl)) {
                    return;
                }
                Analytics.trackClick("News0YuanGouTaoLiJinDialog", "购买");
                UrlRouter.route(getActivity(), data.BtnUrl);
                // Routing happens first; the report's response can still overwrite data.BtnUrl
                // after the dialog is gone.
                reportClick();
                dismiss();
            }
        });
        // Each run either decrements and re-posts itself a second later, or, at 0, activates the
        // button and shows the time hint without re-posting. With the default 3 the label reads
        // 2S, 1S and 0S at one, two and three seconds, and at four seconds the button is activated
        // and relabelled; clicks pass the check from three seconds on.
        countdownTask = new Runnable() {
            @Override
            public void run() {
                buyButton.setActivated(countdown == 0);
                if (countdown == 0) {
                    buyButton.setText("立即购买");
                    timeView.setVisibility(View.VISIBLE);
                } else {
                    countdown--;
                    buyButton.setText(countdown + "S后可购买");
                    buyButton.postDelayed(this, 1000);
                }
            }
        };
        buyButton.postDelayed(countdownTask, 1000);
        // The prefix is the part scaled by 0.8, so it is drawn smaller than the amount.
        UiHelper.setScaledSubstring(paymentView, "实付：￥" + data.payment, "实付：￥", 0.8f);
        UiHelper.setScaledSubstring(fanView, "返现：￥" + data.fan, "返现：￥", 0.8f);
        timeView.setText(data.timeHint);

        // Until this succeeds, the buy click uses the BtnUrl that came with the arguments.
        fetchGoodsUrl();
    }

    /**
     * 上报点击
     */
    private void reportClick() {
        // Reports through the host activity's page loader and is skipped when detached or when
        // there is no loader. A non-null response also replaces BtnUrl.
        GyqActivity activity = (GyqActivity) getActivity();
        if (activity == null || activity.getPageLoader() == null) {
            return;
        }
        ApiRequest request = new ApiRequest("Goods", "clickReport");
        request.getParams().put("Id", data.id);
        request.getParams().put("Type", data.type);
        activity.getPageLoader().startRequest(request, new ApiCallback<TaoLiJinDialogData>() {
            @Override
            public void onSuccess(TaoLiJinDialogData resp, String msg) {
                if (resp != null) {
                    data.BtnUrl = resp.BtnUrl;
                }
            }

            @Override
            public void onFailure(TaoLiJinDialogData resp, int httpStatus, int code, String message, Throwable error) {
            }
        });
    }

    /**
     * 更新商品的链接地址
     */
    private void fetchGoodsUrl() {
        // Sends the item's Id and Type; a non-null response replaces BtnUrl, and a failure keeps
        // the old one.
        ApiRequest request = new ApiRequest("Goods", "getGoodsTKL");
        request.getParams().put("Id", data.id);
        request.getParams().put("Type", data.type);
        getPageLoader().startRequest(request, new ApiCallback<TaoLiJinDialogData>() {
            @Override
            public void onSuccess(TaoLiJinDialogData resp, String msg) {
                if (resp != null) {
                    data.BtnUrl = resp.BtnUrl;
                }
            }

            @Override
            public void onFailure(TaoLiJinDialogData resp, int httpStatus, int code, String message, Throwable error) {
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing pending runs stops the countdown from posting to the button after the dialog
        // closes.
        buyButton.removeCallbacks(countdownTask);
    }
}
