/*
 * Shows a login prompt for new users that lists free-order goods read from InitData. The go button
 * and a tap anywhere on the goods area both log the same analytics label, start LoginActivity with
 * the same argument and close the dialog. The close button logs its own label and closes the
 * dialog. goodsLayout is given one item view per list entry, and each is filled with that entry's
 * picture and struck-through original price.
 */
package com.belrarel.app.dialog;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.data.FreeOrderDialogData;
import com.belrarel.app.data.InitData;
import com.belrarel.app.user.LoginActivity;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.library.glide4_7_1.GlideImageLoader;
import com.weiliu.library.util.CollectionUtils;
import com.weiliu.library.util.ListViewUtils;
import com.weiliu.belrarel.R;

import java.util.List;

/**
 * 新用户点登录指引，引导用户领取0元购
 */
public class News0YuanGouDialogFragment extends GyqDialogFragment {

    @ViewInject(R.id.go)
    View goButton;

    @ViewInject(R.id.close)
    View closeButton;

    @ViewInject(R.id.goods_layout)
    ViewGroup goodsLayout;

    /**
     * The arguments bundle is empty because the goods come from InitData when the view is built,
     * not from the caller.
     */
    public static void showDialog(final RootActivity activity, final RootFragment fragment) {
        FragmentManager fm;
        if (fragment != null) {
            fm = fragment.getFragmentManager();
        } else {
            fm = activity.getSupportFragmentManager();
        }
        FragmentTransaction ft = fm.beginTransaction();
        String tag = News0YuanGouDialogFragment.class.getName();
        Fragment prev = fm.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }

        News0YuanGouDialogFragment dialog = new News0YuanGouDialogFragment();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        dialog.show(ft, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_news_0yuan_gou, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        // The display event is logged on every view creation, including after re-creation.
        Analytics.trackClick("News0YuanGouDialog", "显示");
        // The list is read once here and used both for the child count and for filling each child.
        List<FreeOrderDialogData> list = InitData.read().FreeOrderDialog;

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackClick("News0YuanGouDialog", "关闭");
                dismiss();
            }
        });

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackClick("News0YuanGouDialog", "登录");
                LoginActivity.start(getActivity(), "1");
                dismiss();
            }
        });

        // Tapping the goods area acts exactly like the go button, including the analytics label
        // and the login argument.
        goodsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackClick("News0YuanGouDialog", "登录");
                LoginActivity.start(getActivity(), "1");
                dismiss();
            }
        });

        // item 0yuan gou
        ListViewUtils.ensureChildCount(goodsLayout, CollectionUtils.size(list), R.layout.dialog_news_0yuan_gou_item);
        // The loop is bounded by the child count that ensureChildCount produced from the list size.
        // Child i is therefore paired with list entry i.
        for (int i = 0; i < goodsLayout.getChildCount(); i++) {
            FreeOrderDialogData freeOrderData = list.get(i);
            View child = goodsLayout.getChildAt(i);
            ImageView pic = child.findViewById(R.id.iv_cover);
            TextView price = child.findViewById(R.id.price);
            // The loader is given this fragment and shows placeholder_square until the cover
            // picture is set.
            GlideImageLoader.with(this).load(freeOrderData.Pic).apply(UiHelper.defaultRequestOptions().placeholder(R.drawable.placeholder_square)).into(pic);
            // The text joins the original-price prefix, the currency string and OriginPrice; for
            // example, an OriginPrice of 39.9 makes the text end in "39.9".
            price.setText("原价" + getString(R.string.rmb) + freeOrderData.OriginPrice);
            // OR-ing the strike-through flag into the current flags crosses out the price and
            // keeps the paint's other flag settings.
            price.getPaint().setFlags(price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
