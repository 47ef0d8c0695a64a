/*
 * Shows a frameless dialog listing goods parsed from a JSON argument. One button closes both the
 * dialog and its host activity; the other only dismisses the dialog. showFinishDialog replaces any
 * earlier instance by tag, and onCreate copies the JSON from the arguments on first creation.
 * onViewCreated logs the display and both buttons under the "News0YuanGouBackDialog" event, then
 * fills one child view per item, whose image, title, struck-through original price and button
 * route to the item's BtnUrl. An empty list closes the host activity as well as the dialog.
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

import com.google.gson.reflect.TypeToken;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.data.Shopping0YuanFnishData;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.Argument;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.library.json.JsonUtils;
import com.weiliu.library.util.CollectionUtils;
import com.weiliu.library.util.ListViewUtils;
import com.weiliu.belrarel.R;

import java.util.List;

public class Shopping0YuanFnishDialogFragment extends GyqDialogFragment {

	@ViewInject(R.id.go)
	View goButton;

	@ViewInject(R.id.finish)
	View finishButton;

	@ViewInject(R.id.goods_layout)
	ViewGroup goodsLayout;

	@Argument
	String dataJson;//数据

	/**
	 * 显示弹窗
	 */
	public static void showFinishDialog(RootActivity rootActivity, RootFragment rootFragment, String dataJson) {
		FragmentManager fragmentManager;
		// A non-null fragment supplies the fragment manager; otherwise rootActivity is used and
		// must then be non-null.
		if (rootFragment != null) {
			fragmentManager = rootFragment.getFragmentManager();
		} else {
			fragmentManager = rootActivity.getSupportFragmentManager();
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		String tag = Shopping0YuanFnishDialogFragment.class.getName();
		Fragment prev = fragmentManager.findFragmentByTag(tag);
		// Removing the earlier instance in the same transaction makes repeated calls replace the
		// dialog instead of stacking copies.
		if (prev != null) {
			ft.remove(prev);
		}
		Shopping0YuanFnishDialogFragment dialog = new Shopping0YuanFnishDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("dataJson", dataJson);
		dialog.setArguments(bundle);
		dialog.show(ft, tag);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
		// Missing arguments leave dataJson null here instead of failing.
		if (savedInstanceState == null && getArguments() != null) {
			dataJson = getArguments().getString("dataJson");
		}
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_shopping_0yuan_finish, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		getDialog().setCanceledOnTouchOutside(false);

		Analytics.trackClick("News0YuanGouBackDialog", "显示");

		// Finishes the host activity first, then dismisses the dialog itself.
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackClick("News0YuanGouBackDialog", "关闭");
				if (getActivity() != null) {
					getActivity().finish();
				}
				dismiss();
			}
		});
		// Only dismisses the dialog, so the host activity stays open.
		goButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackClick("News0YuanGouBackDialog", "继续");
				dismiss();
			}
		});
		// The TypeToken supplies the element type that parseList uses for each entry of the JSON.
		List<Shopping0YuanFnishData> datas = JsonUtils.<Shopping0YuanFnishData>parseList(dataJson, new TypeToken<Shopping0YuanFnishData>() {
		}.getType());

		// With nothing to list, the dialog closes the host activity too, like the finish button
		// but without its tracking call.
		if (CollectionUtils.isEmpty(datas)) {
			if (getActivity() != null) {
				getActivity().finish();
			}
			dismiss();
			return;
		}

		// After this call, the loop pairs child i of goodsLayout with datas.get(i). For example,
		// two items fill the first two children.
		ListViewUtils.ensureChildCount(goodsLayout, CollectionUtils.size(datas), R.layout.dialog_shopping_0yuan_finish_item);
		for (int i = 0; i < goodsLayout.getChildCount(); i++) {
			final Shopping0YuanFnishData item = datas.get(i);
			View itemLayout = goodsLayout.getChildAt(i);
			ImageView coverImage = itemLayout.findViewById(R.id.iv_cover);
			TextView title = itemLayout.findViewById(R.id.tv_title);
			TextView originPrice = itemLayout.findViewById(R.id.originPrice);
			View btn = itemLayout.findViewById(R.id.btn);

			com.weiliu.library.glide4_7_1.GlideImageLoader.with(this).load(item.Pic)
					.apply(UiHelper.defaultRequestOptions().placeholder(R.drawable.placeholder_square))
					.into(coverImage);

			//添加中划线
			originPrice.setText("原价" + getString(R.string.rmb) + item.OriginPrice);
			// Strike-through is added to the paint flags already set.
			originPrice.getPaint().setFlags(originPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			// The title is set after the image load and price so each row is fully filled in one
			// pass.
			title.setText(item.Title);


			// The row and its button route to the same BtnUrl. Because item is final per
			// iteration, each listener keeps its own row's entry.
			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UrlRouter.route(getActivity(), item.BtnUrl);
				}
			});
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UrlRouter.route(getActivity(), item.BtnUrl);
				}
			});
		}
	}
}
