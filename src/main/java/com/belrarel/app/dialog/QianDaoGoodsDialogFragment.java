/*
 * Shows a frameless check-in result dialog that states the earned amount and lists recommended
 * goods from the CheckInData. show removes any earlier instance under the class-name tag and
 * passes the data in the "data" argument. onCreate reads it on first creation, and onViewCreated
 * builds the views from it. The more button routes to checkInData.BtnMoreUrl and each goods entry
 * routes to its own Url through UrlRouter. Each of these logs a click and then dismisses the
 * dialog.
 */
package com.belrarel.app.dialog;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.data.CheckInData;
import com.belrarel.app.data.CommodityListData;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.Argument;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.library.util.CollectionUtils;
import com.weiliu.library.util.ListViewUtils;
import com.weiliu.belrarel.R;

import java.util.List;

public class QianDaoGoodsDialogFragment extends GyqDialogFragment {

    /**
     * With a null fragment the activity's fragment manager is used, so the activity must then be
     * non-null.
     */
    public static void show(RootActivity activity, RootFragment fragment, CheckInData checkInData) {
        FragmentManager fragmentManager;
        if (fragment == null) {
            fragmentManager = activity.getSupportFragmentManager();
        } else {
            fragmentManager = fragment.getFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String tag = QianDaoGoodsDialogFragment.class.getName();
        Fragment prev = fragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            transaction.remove(prev);
        }

        QianDaoGoodsDialogFragment dialogFragment = new QianDaoGoodsDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", checkInData);
        dialogFragment.setArguments(args);
        dialogFragment.show(transaction, tag);
    }

    @Argument
    CheckInData checkInData;

    @ViewInject(R.id.go)
    View goButton;
    @ViewInject(R.id.close)
    ImageView closeButton;
    @ViewInject(R.id.goods_layout)
    ViewGroup goodsLayout;
    @ViewInject(R.id.checkin_money)
    TextView checkinMoneyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        if (savedInstanceState == null) {
            // With saved state, this method leaves checkInData as it already is.
            checkInData = getArguments().getParcelable("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_qian_dao_goods_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Outside touches are ignored, so the close, more and goods controls are what close the
        // dialog.
        getDialog().setCanceledOnTouchOutside(false);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackClick("QianDaoGoodsDialog", "关闭");
                dismiss();
            }
        });
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackClick("QianDaoGoodsDialog", "点击了查看更多");
                // Routing happens before dismiss, while getActivity() still returns the host
                // activity.
                UrlRouter.route(getActivity(), checkInData.BtnMoreUrl);
                dismiss();
            }
        });
        // The amount is placed inside the font tag, so only the number takes that colour. For a
        // Money of 3, the HTML is 签到成功！获得<font color='#FFF000'>3</font>元.
        checkinMoneyText.setText(Html.fromHtml("签到成功！获得<font color='#FFF000'>" + checkInData.Money + "</font>元"));
        final List<CommodityListData> commodityListDataList = checkInData.ItemList;
        // When the list size is 0, the goods layout is left as inflated and no item views are
        // built.
        if (CollectionUtils.size(commodityListDataList) != 0) {
            // One item view per goods entry.
            ListViewUtils.ensureChildCount(goodsLayout, CollectionUtils.size(commodityListDataList), R.layout.dialog_qian_dao_goods_dialog_item);
            // The list is indexed by child position. This depends on ensureChildCount leaving exactly
            // as many children as there are items.
            for (int i = 0; i < goodsLayout.getChildCount(); i++) {
                // Declared final so that each listener below keeps its own entry rather than the
                // loop index.
                final CommodityListData item = commodityListDataList.get(i);
                View itemView = goodsLayout.getChildAt(i);

                ImageView coverView = itemView.findViewById(R.id.iv_cover);
                TextView titleView = itemView.findViewById(R.id.tv_title);
                TextView originPriceView = itemView.findViewById(R.id.yuanjia);
                Button button = itemView.findViewById(R.id.btn);

                // Each cover loads from item.PicUrl, with the square placeholder shown until the
                // image arrives.
                com.weiliu.library.glide4_7_1.GlideImageLoader.with(this).load(item.PicUrl).apply(UiHelper.defaultRequestOptions().placeholder(R.drawable.placeholder_square)).into(coverView);
                titleView.setText(item.Title);
                originPriceView.setText(item.OriginPrice);
                // ORs in the strike-through flag so the original price is crossed out while the
                // paint's other flags are kept.
                originPriceView.getPaint().setFlags(originPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // The inner button and the whole row do the same thing: log the goods click, route
                // to item.Url and dismiss.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.trackClick("QianDaoGoodsDialog", "点击了商品");
                        UrlRouter.route(getActivity(), item.Url);
                        dismiss();
                    }
                });

                // Taps on the row outside the button reach this listener, so the whole entry is
                // clickable.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.trackClick("QianDaoGoodsDialog", "点击了商品");
                        UrlRouter.route(getActivity(), item.Url);
                        dismiss();
                    }
                });

            }
        }

    }
}
