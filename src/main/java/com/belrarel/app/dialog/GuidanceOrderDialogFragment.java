/*
 * Shows a frameless dialog that pages through goods from TaskCentreFragment.item188List and ends
 * with a button that launches the Taobao app. Each page shows four items, two in each of two
 * groups, chosen by step: step 0 uses items 0-3, step 1 items 4-7 and step 2 items 8-11, while
 * step 3 hides the goods and shows the open-Taobao view. A self-reposting Runnable counts the main
 * button down from 5 seconds, and clicks are ignored until it reaches zero. After that, each click
 * advances step, relabels the button and redraws the page, and a click at step 3 launches the app;
 * tapping a product routes to its Url and dismisses.
 */
package com.belrarel.app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrarel.app.GyqApplication;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.data.Item188ListData;
import com.belrarel.app.main.taskCentre.TaskCentreFragment;
import com.belrarel.app.util.RoundedCornersTransform;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.library.glide4_7_1.GlideImageLoader;
import com.weiliu.library.util.AppLauncher;
import com.weiliu.library.util.CollectionUtils;
import com.weiliu.library.util.ListViewUtils;
import com.weiliu.belrarel.R;

import java.util.ArrayList;
import java.util.List;

public class GuidanceOrderDialogFragment extends GyqDialogFragment {

    @ViewInject(R.id.go)
    Button changeBatchButton;
    @ViewInject(R.id.close)
    View closeButton;
    @ViewInject(R.id.goods_1)
    ViewGroup goodsGroup1;
    @ViewInject(R.id.goods_2)
    ViewGroup goodsGroup2;
    @ViewInject(R.id.go_taobao_gouwu)
    View openTaobaoButton;
    @ViewInject(R.id.goods_layout)
    View goodsLayout;
    @ViewInject(R.id.hint)
    TextView hintText;
    /**
     * Refers to the same list object as TaskCentreFragment.item188List; the current page shows
     * indexes step*4 to step*4+3.
     */
    private List<Item188ListData> goodsList;
    /**
     * Kept so onDismiss can remove it; it stays null when the dialog dismisses itself for an empty
     * list before the task is created.
     */
    private Runnable refreshTask;
    /**
     * Page index from 0 to 3; at 3 the goods are hidden and the next click opens the app.
     */
    private int step = 0;
    /**
     * Seconds left before the main button accepts clicks; the refresh task counts it down to 0.
     */
    private int countdown = 5;

    public static void show(RootActivity activity, RootFragment fragment) {
        android.support.v4.app.FragmentManager fragmentManager;
        if (fragment != null) {
            fragmentManager = fragment.getFragmentManager();
        } else {
            fragmentManager = activity.getSupportFragmentManager();
        }
        android.support.v4.app.FragmentTransaction transaction =
                fragmentManager.beginTransaction();
        final String tag = GuidanceOrderDialogFragment.class.getName();
        Fragment prev = fragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            transaction.remove(prev);
        }
        GuidanceOrderDialogFragment dialogFragment = new GuidanceOrderDialogFragment();
        Bundle bundle = new Bundle();
        // The bundle is empty because the goods come from the static list, not from arguments.
        dialogFragment.setArguments(bundle);
        dialogFragment.show(transaction, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_guidance_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        goodsList = TaskCentreFragment.item188List;
        // With no goods the dialog closes at once and nothing else is set up.
        if (CollectionUtils.isEmpty(goodsList)) {
            dismiss();
            return;
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        hintText.setText(Html.fromHtml(getString(R.string.guidance_order_dialog_hint)));
        refreshTask = new Runnable() {
            @Override
            public void run() {
                // While countdown is positive, each run shows the current value and schedules
                // itself one second later. Starting from 5 this shows 5s down to 1s, and the sixth
                // run, at zero, swaps in the active background and the plain label.
                if (countdown > 0) {
                    changeBatchButton.postDelayed(this, 1000);
                    changeBatchButton.setText(countdown + "s换一批");
                    countdown--;
                } else {
                    changeBatchButton.setBackgroundResource(R.drawable.gradual_fa243c_ff8054_18dp);
                    changeBatchButton.setText("换一批");
                }
            }
        };
        // The first run is queued on the button's message queue rather than delayed, so the 5s
        // label appears straight away.
        changeBatchButton.post(refreshTask);
        changeBatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks during the countdown do nothing.
                if (countdown > 0) {
                    return;
                }
                // Steps 0 to 2 each move to the next page and set the label for the next click;
                // the click at step 3 launches the app instead.
                if (step == 0) {
                    Analytics.trackClick("TaskCenter188Dialog", "步骤1");
                    step = 1;
                    updateGoodsPage();
                    changeBatchButton.setText("换一批");
                } else if (step == 1) {
                    Analytics.trackClick("TaskCenter188Dialog", "步骤2");
                    step = 2;
                    updateGoodsPage();
                    changeBatchButton.setText("再去看看");
                } else if (step == 2) {
                    Analytics.trackClick("TaskCenter188Dialog", "步骤3");
                    step = 3;
                    updateGoodsPage();
                    changeBatchButton.setText("打开淘宝");

                } else {
                    Analytics.trackClick("TaskCenter188Dialog", "步骤4");
                    // Launches by package name through the application context, then closes the
                    // dialog.
                    AppLauncher.launchApp(GyqApplication.getInstance(), "com.taobao.taobao");
                    dismiss();
                }
            }
        });
        // Draws the step 0 page, items 0 to 3, before any click.
        updateGoodsPage();
    }

    private void updateGoodsPage() {
        // Step 3 has no goods page, so only the open-Taobao view is shown.
        if (step == 3) {
            goodsLayout.setVisibility(View.GONE);
            openTaobaoButton.setVisibility(View.VISIBLE);
            return;
        } else {
            goodsLayout.setVisibility(View.VISIBLE);
            openTaobaoButton.setVisibility(View.GONE);
        }
        // A page is drawn only when all four of its items exist. For example, with 10 items step 2
        // would need index 11, so the groups keep showing the step 1 goods.
        if (goodsList.size() > step * 4 + 3) {
            List<Item188ListData> group1Goods = new ArrayList<>();
            group1Goods.add(goodsList.get(step * 4 + 0));
            group1Goods.add(goodsList.get(step * 4 + 1));
            bindGoods(goodsGroup1, group1Goods);
            List<Item188ListData> group2Goods = new ArrayList<>();
            group2Goods.add(goodsList.get(step * 4 + 2));
            group2Goods.add(goodsList.get(step * 4 + 3));
            bindGoods(goodsGroup2, group2Goods);
        }
    }

    /**
     * Fills goodsGroup with one dialog_guidance_order_item row per entry of the goodsList
     * parameter, which hides the field of the same name. The loop indexes that list by child
     * position, so it depends on the group ending with no more children than entries. Each row
     * gets an image, a title, a price and a click that records the tap, routes to the item's Url
     * and dismisses.
     */
    public void bindGoods(ViewGroup goodsGroup, List<Item188ListData> goodsList) {
        ListViewUtils.ensureChildCount(goodsGroup, CollectionUtils.size(goodsList),
                R.layout.dialog_guidance_order_item);
        for (int i = 0; i < goodsGroup.getChildCount(); i++) {
            final Item188ListData item = goodsList.get(i);
            View goodsItem = goodsGroup.getChildAt(i);
            ImageView coverImage = goodsItem.findViewById(R.id.iv_cover);
            TextView titleText = goodsItem.findViewById(R.id.title);
            TextView priceText = goodsItem.findViewById(R.id.price);
            GlideImageLoader.with(this).load(item.Image).apply(UiHelper.defaultRequestOptions()
                    .transform(new RoundedCornersTransform(5, 15))
                    .placeholder(R.drawable
                            .placeholder_square))
                    .into(coverImage);
            titleText.setText(item.Title);
            // The price is shown after the rmb string resource.
            priceText.setText(getString(R.string.rmb) + item.Price);
            goodsItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.trackClick("TaskCenter188Dialog", "点击了商品");
                    UrlRouter.route(getActivity(), item.Url);
                    dismiss();
                }
            });
        }
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (refreshTask != null) {
            // Stops the countdown task from reposting itself after the dialog is gone.
            changeBatchButton.removeCallbacks(refreshTask);
        }
    }

}
