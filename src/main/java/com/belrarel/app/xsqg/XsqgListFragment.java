/*
 * Lists the flash-sale goods of one time slot and handles reservations for them. The list is a
 * RefreshMoreLayout fed by XsqgAdapter, which is given Goods/secKillGoods with the slot from the
 * "time" argument and binds each CommodityListData to a CommodityHolder. subscribe is static and
 * works from any RootActivity. It checks the calendar permission, sends Goods/subscribe through
 * the host's page loader and, on success, writes a calendar event through addReminder. The static
 * subscribedGoodsId links the two parts: while it is non-null, the next list to resume clears it
 * and reloads.
 */
package com.belrarel.app.xsqg;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrarel.app.ApiCallback;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqAdapter;
import com.belrarel.app.GyqFragment;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.data.CommodityData;
import com.belrarel.app.data.CommodityListData;
import com.belrarel.app.data.SecKillGoodsInfoData;
import com.belrarel.app.dialog.HintCalendarPermissionDialogFragment;
import com.belrarel.app.dialog.StartCalendarHintDialogFragment;
import com.belrarel.app.user.UserStore;
import com.belrarel.app.util.CommodityHolder;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.ErrorLogger;
import com.weiliu.library.RootActivity;
import com.weiliu.library.ViewInject;
import com.weiliu.library.glide4_7_1.GlideImageLoader;
import com.weiliu.library.more.RefreshMoreLayout;
import com.weiliu.library.task.PageLoader;
import com.weiliu.library.task.http.HttpRequest;
import com.weiliu.library.widget.ViewByIdHolder;
import com.weiliu.belrarel.R;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Flash-sale goods of one time slot (Goods/secKillGoods). Also the reservation ("预约抢购") that
 * goods details uses: Goods/subscribe on the server plus a calendar reminder 5 minutes before the
 * sale, which needs the calendar permission.
 */
public class XsqgListFragment extends GyqFragment {

    /** The goods last reserved; the list reloads on its next resume so the row shows it. */
    public static String subscribedGoodsId;

    /**
     * Each subscribe call reaches exactly one of these. onFailure comes on a denied permission or
     * a failed request; onSuccess comes after the reminder step, whether or not an event was
     * written.
     */
    public interface OnSubscribeListener {
        void onSuccess();

        void onFailure();
    }

    @ViewInject(R.id.refresh_more_layout)
    RefreshMoreLayout refreshLayout;

    /**
     * The slot travels in the arguments bundle so that it survives the fragment being recreated;
     * onViewCreated reads it back as the TimePoint parameter.
     */
    public static XsqgListFragment newInstance(String time) {
        Bundle args = new Bundle();
        args.putString("time", time);
        XsqgListFragment fragment = new XsqgListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without the calendar permission the permission dialog is shown and the reservation fails.
     * Otherwise the server records it, the reminder is written and the success hint shows.
     */
    public static void subscribe(final RootActivity host, String goodsId, final OnSubscribeListener listener) {
        // The permission is checked before the request, so no server reservation is made when no
        // reminder could be written; the listener hears failure right after the dialog is shown.
        if (ContextCompat.checkSelfPermission(host, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            HintCalendarPermissionDialogFragment.showCalendarPermissionDialog(host, null);
            listener.onFailure();
            return;
        }
        ApiRequest request = new ApiRequest("Goods", "subscribe");
        request.getParams().put("Id", goodsId);
        host.getPageLoader().startRequest(request, new ApiCallback<SecKillGoodsInfoData>() {
            @Override
            public void onSuccess(SecKillGoodsInfoData data, String message) {
                // A null data passes a null TimePoint. The split in addReminder then throws inside
                // its try and is only logged, so the hint and onSuccess still follow.
                addReminder(host, data == null ? null : data.TimePoint);
                StartCalendarHintDialogFragment.showCalendarHint(host, null);
                listener.onSuccess();
            }

            @Override
            public void onFailure(SecKillGoodsInfoData data, int httpStatus, int code, String message, Throwable error) {
                super.onFailure(data, httpStatus, code, message, error);
                listener.onFailure();
            }
        });
    }

    /** An event at timePoint ("HH:mm", today or tomorrow once passed) in the first calendar, alerting 5 minutes before. */
    private static void addReminder(Context context, String timePoint) {
        // The calendar used is the first row of the Calendars query; if the query gives null or no
        // rows, nothing is written.
        ContentResolver resolver = context.getContentResolver();
        try {
            Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID}, null, null, null);
            if (cursor == null) {
                return;
            }
            // A value of -1 marks an empty cursor. The cursor is closed before any parsing, so a
            // parse failure below cannot leave it open.
            long calendarId = cursor.moveToFirst() ? cursor.getLong(0) : -1;
            cursor.close();
            if (calendarId < 0) {
                return;
            }
            // Example: timePoint "10:00" read at 11:30 gives today at 10:00:00. That time has
            // passed, so the event moves to tomorrow at 10:00; read at 09:00, it stays today. A
            // value without a colon throws ArrayIndexOutOfBoundsException, and a non-number throws
            // NumberFormatException; both are caught below.
            String[] hm = timePoint.split(":");
            Calendar start = Calendar.getInstance();
            start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0].trim()));
            start.set(Calendar.MINUTE, Integer.parseInt(hm[1].trim()));
            start.set(Calendar.SECOND, 0);
            if (start.getTimeInMillis() < System.currentTimeMillis()) {
                start.add(Calendar.DAY_OF_MONTH, 1);
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, context.getString(R.string.xsqg_calendar_title, timePoint));
            event.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
            // 10 * 60 * 1000L is 600000 ms, so an event starting at 10:00 ends at 10:10.
            event.put(CalendarContract.Events.DTEND, start.getTimeInMillis() + 10 * 60 * 1000L);
            // The event is stored with the device's default zone, the same zone
            // Calendar.getInstance used to build the start.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            // The provider returns the new event's URI, whose last path segment is the id the
            // reminder refers to; a null URI means no reminder is added.
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri != null) {
                ContentValues reminder = new ContentValues();
                reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
                // The alert comes 5 minutes ahead, so a 10:00 event alerts at 09:55.
                reminder.put(CalendarContract.Reminders.MINUTES, 5);
                reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            }
        } catch (RuntimeException e) {
            // No calendar provider, or a TimePoint that is not "HH:mm": the server reservation stands.
            ErrorLogger.log(e);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // XsqgAdapter gets this request and this fragment's page loader, and refresh starts the
        // first load as soon as the view exists.
        ApiRequest request = new ApiRequest("Goods", "secKillGoods");
        // getString returns null when no time was given, and that null is put as the TimePoint
        // value.
        request.getParams().put("TimePoint", getArguments().getString("time"));
        refreshLayout.setAdapter(new XsqgAdapter(getPageLoader(), request));
        refreshLayout.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Whichever list resumes first consumes the flag: it resets the static field before
        // refreshing, so one reservation causes one reload, not one per resume.
        if (subscribedGoodsId != null) {
            subscribedGoodsId = null;
            refreshLayout.refresh();
        }
    }

    private class XsqgAdapter extends GyqAdapter<CommodityData, CommodityListData> {

        XsqgAdapter(PageLoader pageLoader, HttpRequest request) {
            super(pageLoader, request);
        }

        @Override
        protected List<CommodityListData> parseList(CommodityData data) {
            // Every parsed response also stores its Identity through UserStore, so the value from
            // the last response parsed is the one kept.
            UserStore.saveIdentity(data.Identity);
            return data.List;
        }

        @Override
        protected ViewByIdHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new CommodityHolder(getLayoutInflater().inflate(R.layout.common_commodity_horizontal_no_vip, parent, false));
        }

        @Override
        protected void onBindItemViewHolder(ViewByIdHolder vh, int position, boolean isTouchIdle, List<Object> payloads) {
            CommodityHolder holder = (CommodityHolder) vh;
            final CommodityListData item = getItem(position);
            UiHelper.bindCommodity(holder, item);
            GlideImageLoader.with(XsqgListFragment.this).load(item.PicUrl)
                    .apply(UiHelper.defaultRequestOptions().placeholder(R.drawable.placeholder_square)).into(holder.coverImage);
            // A new listener is set on each bind, so a recycled row always routes to the item it
            // currently shows.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.route(getActivity(), item.Url);
                }
            });
        }
    }
}
