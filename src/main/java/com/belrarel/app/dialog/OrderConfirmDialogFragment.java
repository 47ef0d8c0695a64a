/*
 * Lets the user enter an order number, submits it with an "Order"/"confirm" API request and shows
 * the outcome inside one dialog. A private Status value drives the content. renderContent clears
 * contentLayout, inflates the layout tied to the current status and wires whichever known views
 * that layout holds. submitOrder moves the status from init to loading, and the request callback
 * moves it to success or failed; the again button returns it to init. On success, RESULT_OK goes
 * to the target fragment set in show, or to the host activity when there is none.
 */
package com.belrarel.app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrarel.app.ApiCallback;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.data.OrderConfirmData;
import com.weiliu.library.Argument;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.library.util.Utility;
import com.weiliu.library.widget.SimpleTextWatcher;
import com.weiliu.belrarel.R;

public class OrderConfirmDialogFragment extends GyqDialogFragment {

    /**
     * The fragment argument serves twice: its manager hosts the dialog, and it becomes the target
     * that receives requestCode on success. With a null fragment, the activity's manager is used
     * and the result goes to the activity instead.
     */
    public static void show(RootActivity activity, RootFragment fragment, boolean afterSync, int requestCode) {
        FragmentManager fragmentManager;
        if (fragment == null) {
            fragmentManager = activity.getSupportFragmentManager();
        } else {
            fragmentManager = fragment.getFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String tag = OrderConfirmDialogFragment.class.getName();
        Fragment prev = fragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            transaction.remove(prev);
        }
        OrderConfirmDialogFragment dialogFragment = new OrderConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("afterSync", afterSync);
        dialogFragment.setArguments(args);
        dialogFragment.setTargetFragment(fragment, requestCode);
        dialogFragment.show(transaction, tag);
    }

    @Argument
    Status status = Status.init;

    @Argument
    OrderConfirmData orderData;

    @Argument
    boolean afterSync;

    @ViewInject(R.id.contentLayout)
    ViewGroup contentLayout;

    private View loadingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_order_confirm, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        // afterSync is taken from the arguments only on first creation. It selects the intro
        // string that renderContent shows.
        if (savedInstanceState == null) {
            afterSync = getArguments().getBoolean("afterSync");
        }
        renderContent();
    }

    // Rebuilds the content for the current status; each status has its own layout.
    private void renderContent() {
        // Clearing first means each call shows only the current status's layout. Any findViewById
        // below may return null for a view that layout lacks, hence the null checks.
        contentLayout.removeAllViews();
        getLayoutInflater().inflate(status.layoutRes, contentLayout);

        TextView introText = contentLayout.findViewById(R.id.intro);
        if (introText != null) {
            // afterSync true selects order_confirm_intro_after_sync, and false selects
            // order_confirm_intro.
            introText.setText(Utility.getFormattedText(afterSync ? R.string.order_confirm_intro_after_sync : R.string.order_confirm_intro));
        }

        TextView redPackText = contentLayout.findViewById(R.id.redPackValue);
        if (redPackText != null && orderData != null) {
            // orderData.HongBao fills the placeholder of confirm_order_success_hint.
            redPackText.setText(getString(R.string.confirm_order_success_hint, orderData.HongBao));
        }
        View cancelButton = contentLayout.findViewById(R.id.cancel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before logging the click, and nothing is reported back to the
                    // target.
                    dismiss();
                    Analytics.trackClick("BangdingOrderClick", "取消");
                }
            });
        }
        View confirmButton = contentLayout.findViewById(R.id.confirm);
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    Analytics.trackClick("BangdingOrderClick", "绑定成功后的确定按钮");
                }
            });
        }
        View confirmOrderButton = contentLayout.findViewById(R.id.confirmOrder);
        if (confirmOrderButton != null) {
            confirmOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.trackClick("BangdingOrderClick", "确认绑定");
                    submitOrder();
                }
            });
        }
        // Reassigned on every render, so it points to the loading container of the current layout,
        // or is null when that layout has none.
        loadingLayout = contentLayout.findViewById(R.id.bindOrderLodingLayout);
        ImageView loadingAnim = contentLayout.findViewById(R.id.bindOrderLodingAnim);
        // Any layout that holds the loading container must also hold the animation image with an
        // AnimationDrawable for this cast and start to succeed.
        if (loadingLayout != null) {
            ((AnimationDrawable) loadingAnim.getDrawable()).start();
        }

        View againButton = contentLayout.findViewById(R.id.again);
        if (againButton != null) {
            againButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.trackClick("BangdingOrderClick", "重新输入");
                    // Returning to init re-inflates the init layout with a fresh input and lets
                    // submitOrder run again.
                    status = Status.init;
                    renderContent();
                }
            });
        }

        EditText input = contentLayout.findViewById(R.id.input);
        if (input != null) {
            input.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Hide the soft keyboard once 18 or more characters are entered.
                    if (!TextUtils.isEmpty(s)) {
                        // Runs on every text change, so each edit that leaves 18 or more
                        // characters hides the keyboard again.
                        if (s.length() >= 18) {
                            Utility.hideSoftInput(getActivity(), input);
                        }
                    }
                }
            });
        }
    }

    private void submitOrder() {
        // Ignores taps while a request is in flight or after a result, so at most one submission
        // is made per init state.
        if (status != Status.init) {
            return;
        }
        // Reads the input of the init layout. This relies on that layout holding both the input
        // and the loading container used below.
        EditText input = contentLayout.findViewById(R.id.input);
        String orderNo = input.getText().toString().trim();
        // Whitespace-only input trims to empty, shows a toast and leaves the status at init.
        if (TextUtils.isEmpty(orderNo)) {
            Toast.makeText(getContext(), R.string.order_empty_hint, Toast.LENGTH_SHORT).show();
        } else {
            // Loading is shown by revealing the overlay inside the init layout rather than by
            // re-rendering.
            loadingLayout.setVisibility(View.VISIBLE);
            status = Status.loading;
            ApiRequest request = new ApiRequest("Order", "confirm");
            request.getParams().put("OrderId", orderNo);
            getPageLoader().startRequest(request, new ApiCallback<OrderConfirmData>() {
                @Override
                public void onSuccess(OrderConfirmData data, String message) {
                    // The overlay is hidden before renderContent replaces the layout and reassigns
                    // loadingLayout.
                    loadingLayout.setVisibility(View.GONE);
                    status = Status.success;
                    // Stored before renderContent so that the success layout's red-packet text can
                    // use it.
                    orderData = data;
                    renderContent();
                    // Report the result to the target fragment, or else to the activity via reflection.
                    Fragment target = getTargetFragment();
                    int requestCode = getTargetRequestCode();
                    FragmentActivity activity = getActivity();
                    if (target != null) {
                        target.onActivityResult(requestCode, Activity.RESULT_OK, null);
                    } else if (activity != null) {
                        // The activity's onActivityResult(int, int, Intent) is looked up and
                        // called by name, with the request code, RESULT_OK and a null Intent.
                        Utility.invokeMethod(activity, "onActivityResult",
                                new Class[]{int.class, int.class, Intent.class},
                                new Object[]{requestCode, Activity.RESULT_OK, null},
                                null);
                    }
                }

                @Override
                public void onFailure(OrderConfirmData data, int httpStatus, int code, String message, Throwable throwable) {
                    // The failed layout replaces the init one, so the entered order number is no
                    // longer shown; a retry goes through the again button.
                    loadingLayout.setVisibility(View.GONE);
                    status = Status.failed;
                    renderContent();
                    String tip = getErrorMessage(data, httpStatus, code, message, throwable, false);
                    // A non-empty message goes into the failed layout's failedHint view. An empty
                    // message or a missing view falls back to ApiCallback's own onFailure.
                    if (!TextUtils.isEmpty(tip)) {
                        TextView text = contentLayout.findViewById(R.id.failedHint);
                        if (text != null) {
                            text.setText(tip);
                        } else {
                            super.onFailure(data, httpStatus, code, message, throwable);
                        }
                    } else {
                        super.onFailure(data, httpStatus, code, message, throwable);
                    }
                }

                // Cached responses are ignored, so only onSuccess or onFailure changes the status.
                @Override
                public void onCache(OrderConfirmData data) {
                }
            });
        }
    }

    /**
     * Each state carries the layout resource that renderContent inflates for it.
     */
    private enum Status {
        init(R.layout.dialog_order_confirm_init),
        loading(R.layout.dialog_order_confirm_loading),
        success(R.layout.dialog_order_confirm_success),
        failed(R.layout.dialog_order_confirm_failed);

        /**
         * Read only by renderContent, as the layout inflated into contentLayout.
         */
        final int layoutRes;

        Status(int layoutRes) {
            this.layoutRes = layoutRes;
        }
    }
}
