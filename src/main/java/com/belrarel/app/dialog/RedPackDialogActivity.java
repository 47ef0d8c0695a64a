/*
 * Presents a popup activity for a RedPackData entry, which is either passed in ready or fetched
 * from the server by sending a text. handleTkl takes a parsed TklData. When isTKL is set, it
 * starts this activity with the text so onCreate fetches the entry. Otherwise it builds a type "3"
 * search prompt locally and starts the activity with that data. showRedPack picks one of three
 * layouts by Type. Each bind method fills its layout and wires a button that reports the click,
 * opens the home screen first when this is the task root, routes BtnUrl and closes.
 */
package com.belrarel.app.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrarel.app.ApiCallback;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.GyqApplication;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.data.RedPackData;
import com.belrarel.app.data.TklData;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.service.TklService;
import com.belrarel.app.user.UserStore;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.Argument;
import com.weiliu.library.RootApplication;
import com.weiliu.library.task.PageLoader;
import com.weiliu.library.task.http.HttpCallback;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.library.util.SharedPrefs;
import com.weiliu.belrarel.R;

public class RedPackDialogActivity extends GyqActivity {
	@Argument
	private RedPackData redPackData;

	@Argument
	private String tklText;//淘口令文字

	/**
	 * The data goes under "data". onCreate reads that key, and a non-null entry skips the network
	 * fetch.
	 */
	public static void start(Context context, RedPackData redPackData) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", redPackData);
		ActivityLauncher.start(context, RedPackDialogActivity.class, bundle);
	}

	/**
	 * Returns true only when this activity was started. For a tkl, the id is copied to the
	 * clipboard before the login check, so a logged-out user still gets the clipboard text but no
	 * popup. For other text, the popup needs at least one resumed GyqActivity, a logged-in user
	 * and a visible home screen, and the clipboard is set only after those checks pass.
	 */
	public static boolean handleTkl(Context context, TklData tkl) {
		if (tkl.isTKL) {
            TklService.setClipboardContent(tkl.TKLId);

			if (!UserStore.isLoggedIn()) {
				//没登陆
				return false;
			}
			Bundle bundle = new Bundle();
			// Sent as "text" with no "data", which makes onCreate fetch the entry from the server.
			bundle.putString("text", tkl.TKLId);
			ActivityLauncher.start(context, RedPackDialogActivity.class, bundle);

			return true;
        }
		//不是口令

		if (GyqActivity.resumedCount == 0||!UserStore.isLoggedIn()||!MainActivity.homeVisible){
			return false;
		}

		TklService.setClipboardContent(tkl.TKLId);
		// Type "3" falls to the last branch of showRedPack, so the search prompt uses the third
		// layout. ChildTitle shows the searched text and BtnUrl carries it as the keyword.
		RedPackData redPackData = new RedPackData();
		redPackData.Type="3";
		redPackData.Title = "是否要搜索以下内容？";
		redPackData.ChildTitle = tkl.TKLId;
		redPackData.BtnName = "立即搜索";
		redPackData.BtnUrl="shopapp://www.app-router.example/other/APP/openVC?page=searchResult&keyword="+tkl.TKLId;
		start(context,redPackData);

		return true;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Intent extras are read only on first creation.
		if (savedInstanceState == null) {
			redPackData = getIntent().getParcelableExtra("data");
			tklText = getIntent().getStringExtra("text");
		}
		// The stored "TklData" preference is cleared each time the activity is created, whichever
		// path follows.
		SharedPrefs.getInstance().put("TklData", "");

		// Ready data is shown at once. A non-empty text starts a fetch behind the loading
		// animation. With neither, the activity closes itself.
		if (redPackData != null) {
			showRedPack();
		} else if (!TextUtils.isEmpty(tklText)) {
			fetchRedPack(tklText, new ApiCallback<RedPackData>() {
				@Override
				public void onSuccess(RedPackData item, String message) {
					// A null body is treated like a failure and closes the popup.
					if (item != null) {
						redPackData = item;
						showRedPack();
					} else {
						finish();
					}
				}

				@Override
				public void onCache(RedPackData content) {

				}

				@Override
				public void onFailure(RedPackData content, int httpStatus, int code, String errMsg, Throwable error) {
					super.onFailure(content, httpStatus, code, errMsg, error);
					finish();
				}
			});
			// The loading layout stays until showRedPack replaces it with a result layout or
			// finish closes the screen.
			setContentView(R.layout.dialog_red_loading_anim);
			showLoadingAnim();
		} else {
			finish();
		}
	}

	private void showRedPack() {
		// "1" and "2" select their own layouts. Any other Type, including null, falls to the
		// third.
		if (TextUtils.equals("1", redPackData.Type)) {
			setContentView(R.layout.dialog_red_pack1);
			bindTypeOne();
		} else if (TextUtils.equals("2", redPackData.Type)) {
			setContentView(R.layout.dialog_red_pack2);
			bindTypeTwo();
		} else {
			setContentView(R.layout.dialog_red_pack3);
			bindTypeThree();
		}
	}

	private void bindTypeOne() {
		ImageView image = findViewById(R.id.dialog_red_pack_image);
		TextView title = findViewById(R.id.dialog_red_pack_title);

		TextView quanHouLabel = findViewById(R.id.quan_hou);
		TextView quanHouPrice = findViewById(R.id.dialog_red_pack_quan_hou);
		TextView quan = findViewById(R.id.dialog_red_pack_quan);
		TextView shouDan = findViewById(R.id.dialog_red_pack_shou_dan);
		TextView tvFanAmount = findViewById(R.id.dialog_red_pack_fanAmount);
		Button commit = findViewById(R.id.dialog_red_pack_commit);
		View resultClose = findViewById(R.id.dialog_red_pack_resultClose);

		View vipFanLayout = findViewById(R.id.vip_fan_number_layout);
		TextView vipFanTextView = findViewById(R.id.vip_fan_number);


		com.weiliu.library.glide4_7_1.GlideImageLoader.with(this).load(redPackData.GoodsImage)
				.apply(UiHelper.defaultRequestOptions().placeholder(R.drawable.placeholder_square))
				.into(image);

		title.setText(redPackData.Title);
		quanHouPrice.setText(redPackData.LastPrice);

		// The coupon view shows the amount with a unit suffix when Coupon is set and hides
		// otherwise.
		UiHelper.setTextOrHide(quan, redPackData.Coupon, redPackData.Coupon + "元劵");
		// An empty or "0" coupon counts as none. For example, Coupon "5" gives the "券后" label and
		// "0" gives "抢购".
		if (TextUtils.isEmpty(redPackData.Coupon) || TextUtils.equals("0", redPackData.Coupon)) {
			//没有优惠券
			quanHouLabel.setText("抢购");
		} else {
			//有优惠券
			quanHouLabel.setText("券后");
		}
		UiHelper.setTextOrGone(shouDan, redPackData.Hongbao, redPackData.Hongbao);

		UiHelper.setTextOrGone(tvFanAmount, redPackData.RebateMoney, redPackData.RebateMoney);
		//会员返现
		UiHelper.setTextOrGoneView(vipFanTextView,vipFanLayout,redPackData.VipRebateMoney,redPackData.VipRebateMoney);
		commit.setText(redPackData.BtnName);

		resultClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (redPackData == null) return;
				reportClick();

				//先跳转首页
				if (isTaskRoot()) {
					if (TextUtils.equals(Uri.parse(redPackData.BtnUrl).getQueryParameter("linkurl"), "taobao://")) {
						//如果是跳转淘宝，需要延迟等待
						GyqApplication.setLaunchDelay(1500L);
					}
					MainActivity.start(v.getContext());
				}

				UrlRouter.route(RedPackDialogActivity.this, redPackData.BtnUrl);
				finish();
			}
		});
	}

	/**
	 * Same click flow as the first type, but without price, coupon or rebate fields and without
	 * the launch delay. ChildTitle fills the description.
	 */
	private void bindTypeTwo() {
		ImageView image = findViewById(R.id.dialog_red_pack_image);
		TextView title = findViewById(R.id.dialog_red_pack_title);

		TextView describe = findViewById(R.id.dialog_red_pack_describe);
		Button commit = findViewById(R.id.dialog_red_pack_commit);
		View resultClose = findViewById(R.id.dialog_red_pack_resultClose);

		com.weiliu.library.glide4_7_1.GlideImageLoader.with(this).load(redPackData.GoodsImage)
				.apply(UiHelper.defaultRequestOptions().placeholder(R.drawable.placeholder_square))
				.into(image);

		title.setText(redPackData.Title);


		describe.setText(redPackData.ChildTitle);
		commit.setText(redPackData.BtnName);

		resultClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (redPackData == null) return;
				reportClick();

				//先跳转首页
				if (isTaskRoot()) {
					MainActivity.start(v.getContext());
				}

				UrlRouter.route(RedPackDialogActivity.this, redPackData.BtnUrl);
				finish();
			}
		});
	}

	/**
	 * Text-only layout with no image load. handleTkl's search prompt lands here.
	 */
	private void bindTypeThree() {
		TextView title = findViewById(R.id.dialog_red_pack_title);

		TextView describe = findViewById(R.id.dialog_red_pack_describe);
		Button commit = findViewById(R.id.dialog_red_pack_commit);
		View resultClose = findViewById(R.id.dialog_red_pack_resultClose);

		title.setText(redPackData.Title);


		describe.setText(redPackData.ChildTitle);
		commit.setText(redPackData.BtnName);

		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (redPackData == null) return;
				reportClick();

				//先跳转首页
				if (isTaskRoot()) {
					MainActivity.start(v.getContext());
				}

				UrlRouter.route(RedPackDialogActivity.this, redPackData.BtnUrl);
				finish();
			}
		});
		resultClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The cast requires the progressAnim drawable to be an AnimationDrawable. The close view lets
	 * the user leave while the fetch is still running.
	 */
	private void showLoadingAnim() {
		ImageView progressAnim = findViewById(R.id.progressAnim);
		View closeView = findViewById(R.id.close);

		((AnimationDrawable) progressAnim.getDrawable()).start();
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 点击上报
	 */

	private void reportClick() {
		// Sends the entry's TKLId to Index/click before routing. No callback is attached, so the
		// response is not handled here.
		ApiRequest request = new ApiRequest("Index", "click");
		request.getParams().put("TKLId", redPackData.TKLId);
		PageLoader pageLoader = new PageLoader(RootApplication.getInstance());
		pageLoader.startRequest(request);
	}

	/**
	 * Posts the text as Content to Index/t and hands the parsed RedPackData, or the failure, to
	 * the given callback.
	 */
	private static void fetchRedPack(String text, HttpCallback<RedPackData> callback) {
		ApiRequest request = new ApiRequest("Index", "t");
		request.getParams().put("Content", text);
		PageLoader pageLoader = new PageLoader(null);
		pageLoader.startRequest(request, callback);
	}
}
