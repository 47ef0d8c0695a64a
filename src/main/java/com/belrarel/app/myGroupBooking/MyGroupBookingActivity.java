/*
 * Shows the user's group-purchase list from "Index"/"getMyGroupPurchaseList" and runs a live
 * countdown for status-1 items that have a remaining LimitTime. One CountdownHelper is started in
 * onCreate and cancelled in onDestroy. Each parsed response clears its tasks and the
 * countdownViews map, and binding a row adds at most one task per item. Each task writes the
 * item's LimitTimeFormat into the view mapped to it, if that view's tag still holds the item, then
 * steps the HH:MM:SS string down by one second. When the string reaches zero the task refreshes
 * the list. The list also reloads on every onResume.
 */
package com.belrarel.app.myGroupBooking;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.GyqAdapter;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.data.MyGroupBookingData;
import com.belrarel.app.util.CountdownHelper;
import com.belrarel.app.util.LoginRequiredClickListener;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.ErrorLogger;
import com.weiliu.library.ViewInject;
import com.weiliu.library.glide4_7_1.GlideImageLoader;
import com.weiliu.library.more.RefreshMoreLayout;
import com.weiliu.library.task.http.HttpRequest;
import com.weiliu.library.task.PageLoader;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.library.widget.ViewByIdHolder;
import com.weiliu.belrarel.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述:我的拼团
 */

public class MyGroupBookingActivity extends GyqActivity {

    private MyGroupBookingAdapter adapter;
    private CountdownHelper countdownHelper;
    /** The view each counting item shows in now; a row's view is tagged with the item it holds. */
    private final Map<MyGroupBookingData, TextView> countdownViews = new HashMap<>();

    @ViewInject(R.id.refresh_more_layout)
    RefreshMoreLayout refreshLayout;

    public static void start(Context context) {
        ActivityLauncher.start(context, MyGroupBookingActivity.class, new Bundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group_booking);
        setupList();

        // Created in onCreate, before any response can arrive, because the first load starts only
        // in onResume. onResponseParsed calls clearTasks on this helper.
        countdownHelper = new CountdownHelper(this, 1000L);
        countdownHelper.start();
    }

    private void setupList() {
        ApiRequest request = new ApiRequest("Index", "getMyGroupPurchaseList");
        adapter = new MyGroupBookingAdapter(getPageLoader(), request);
        refreshLayout.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        refreshLayout.refresh();
    }

    //将秒数换算成x时x分x秒格式
    public static String formatDuration(long seconds) {
        String hh, mm, ss;

        long hour = seconds / 3600;
        if (hour < 10) {
            hh = "0" + hour;
        } else {
            hh = hour + "";
        }

        long minute = (seconds % 3600) / 60;
        if (minute < 10) {
            mm = "0" + minute;
        } else {
            mm = minute + "";
        }

        // Reuses the parameter for the remaining seconds; (seconds % 3600) % 60 equals seconds %
        // 60.
        seconds = (seconds % 3600) % 60;
        if (seconds < 10) {
            ss = "0" + seconds;
        } else {
            ss = seconds + "";
        }

        return hh + ":" + mm + ":" + ss;
    }


    private class MyGroupBookingAdapter extends GyqAdapter<List<MyGroupBookingData>, MyGroupBookingData> {

        public MyGroupBookingAdapter(PageLoader pageLoader, HttpRequest httpRequest) {
            super(pageLoader, httpRequest);
        }

        @Override
        protected void onResponseParsed(JsonElement response, boolean fromCache) {
            countdownHelper.clearTasks();
            countdownViews.clear();
        }

        @Override
        protected int getSuccessImageRes() {
            return R.drawable.mygroupbooking_bg;
        }

        @Override
        protected ViewByIdHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new MyGroupBookingHolder(getLayoutInflater().inflate(
                    R.layout.fragment_my_group_booking_list, parent, false));
        }

        @Override
        protected void onBindItemViewHolder(ViewByIdHolder vh, int position, boolean isTouchIdle, List<Object> payloads) {
            MyGroupBookingHolder myGroupBookingHolder = (MyGroupBookingHolder) vh;
            final MyGroupBookingData data = getItem(position);

            GlideImageLoader.with(MyGroupBookingActivity.this).load(data.Pic)
                    .apply(UiHelper.defaultRequestOptions().placeholder(R.drawable.placeholder_square))
                    .into(myGroupBookingHolder.coverImage);

            myGroupBookingHolder.titleText.setText(data.Title);
            myGroupBookingHolder.statusText.setText(data.StatusText);
            myGroupBookingHolder.actionText.setText(data.ActionBtnText);

            // A Status that is not a number is logged and treated as 0, which falls to the default
            // case: no color is set and no countdown starts.
            int status;
            try {
                status = Integer.parseInt(data.Status);
            } catch (NumberFormatException e) {
                status = 0;
                ErrorLogger.log(e);
            }

            // The view is hidden and tagged on every bind so a recycled view does not keep showing
            // another item's countdown. The tag is what each task checks before writing.
            myGroupBookingHolder.restTimeText.setVisibility(View.GONE);
            myGroupBookingHolder.restTimeText.setTag(data);
            if (!TextUtils.isEmpty(data.OrderStatus)) {
                myGroupBookingHolder.orderStatusText.setVisibility(View.VISIBLE);
                myGroupBookingHolder.orderStatusText.setText(data.OrderStatus);
            } else {
                myGroupBookingHolder.orderStatusText.setVisibility(View.GONE);
            }

            // Only status 1 gets the ff6600 color and can count down; statuses 2 and 3 both use
            // c_333.
            switch (status) {
                case 1:
                    myGroupBookingHolder.statusText.setTextColor(getResources().getColor(R.color.ff6600));
                    //判断是否有剩余时间
                    if (!UiHelper.isEmptyOrZero(data.LimitTime)) {
                        myGroupBookingHolder.restTimeText.setVisibility(View.VISIBLE);
                        // LimitTime is formatted on the first bind and stored on the data object,
                        // because the countdown task steps that field down in place.
                        if (data.LimitTimeFormat == null) {
                            data.LimitTimeFormat = formatDuration(Long.parseLong(data.LimitTime));
                        }
                        startCountdown(myGroupBookingHolder.restTimeText, data);
                    }
                    break;
                case 2:
                    myGroupBookingHolder.statusText.setTextColor(getResources().getColor(R.color.c_333));
                    break;
                case 3:
                    myGroupBookingHolder.statusText.setTextColor(getResources().getColor(R.color.c_333));
                    break;

                default:
                    break;

            }
            // Tracks the button text and routes to ActionUrl inside onLoggedInClick.
            myGroupBookingHolder.actionText.setOnClickListener(new LoginRequiredClickListener() {
                @Override
                public void onLoggedInClick(View view) {
                    Analytics.trackClick("MyGroupBookingActionBtn", data.ActionBtnText);
                    UrlRouter.route(MyGroupBookingActivity.this, data.ActionUrl);
                }
            });

            // The detail text and the whole row share one listener, so both track StatusText and
            // open GroupDetailUrl.
            View.OnClickListener detailClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.trackClick("MyGroupBookingDetailBtn", data.StatusText);
                    UrlRouter.route(MyGroupBookingActivity.this, data.GroupDetailUrl);
                }
            };
            myGroupBookingHolder.groupDetailText.setOnClickListener(detailClickListener);
            myGroupBookingHolder.itemView.setOnClickListener(detailClickListener);
        }

        @Override
        protected List<MyGroupBookingData> parseList(List<MyGroupBookingData> list) {
            return list;
        }
    }

    /**
     * Requires the exact 8-character "HH:MM:SS" form. Null, empty, or longer strings (100 hours or
     * more) start no countdown.
     */
    private void startCountdown(final TextView timeText, final MyGroupBookingData item) {
        if (TextUtils.isEmpty(item.LimitTimeFormat) || item.LimitTimeFormat.length() != 8) {
            return;
        }
        // One task per item: a later bind only moves the item to its new view.
        if (countdownViews.put(item, timeText) != null) {
            return;
        }
        // The Runnable looks up its view in the map on every run instead of capturing timeText, so
        // it follows the item when a later bind maps the item to another view.
        countdownHelper.addTask(new Runnable() {

            @Override
            public void run() {
                TextView view = countdownViews.get(item);
                // Writes only while the view still holds this item. Once the view is rebound, its
                // tag points to another item and this task keeps counting without drawing.
                if (view.getTag() == item) {
                    view.setText(item.LimitTimeText + item.LimitTimeFormat);
                }
                // 距离截止时间倒数
                int second = Integer.parseInt(item.LimitTimeFormat.substring(6));
                int minute = Integer.parseInt(item.LimitTimeFormat.substring(3, 5));
                int hour = Integer.parseInt(item.LimitTimeFormat.substring(0, 2));
                if (second > 0) {
                    second--;
                    String ss = second < 10 ? "0" + second : second + "";
                    item.LimitTimeFormat = item.LimitTimeFormat.substring(0, 6) + ss;
                } else if (minute > 0) {
                    minute--;
                    String mm = minute < 10 ? "0" + minute : minute + "";
                    item.LimitTimeFormat = item.LimitTimeFormat.substring(0, 3) + mm + ":59";
                } else if (hour > 0) {
                    hour--;
                    String hh = hour < 10 ? "0" + hour : hour + "";
                    item.LimitTimeFormat = hh + ":59:59";
                } else {
                    refresh();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the helper started in onCreate; apart from clearTasks, this is the only place
        // its tasks are stopped.
        countdownHelper.cancel();
    }

    /**
     * Holder for fragment_my_group_booking_list rows. restTimeText is the countdown target and
     * also carries the bound item as its tag.
     */
    private static class MyGroupBookingHolder extends ViewByIdHolder {

        @ViewInject(R.id.iv_cover)
        ImageView coverImage;

        @ViewInject(R.id.tv_title)
        TextView titleText;

        @ViewInject(R.id.tv_status_text)
        TextView statusText;

        @ViewInject(R.id.tv_OrderStatus)
        TextView orderStatusText;

        @ViewInject(R.id.GroupDetail)
        TextView groupDetailText;

        @ViewInject(R.id.Action)
        TextView actionText;

        @ViewInject(R.id.tv_TheRestOfTime)
        TextView restTimeText;

        public MyGroupBookingHolder(View view) {
            super(view);
        }
    }

}
