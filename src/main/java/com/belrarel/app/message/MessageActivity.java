/*
 * Shows the signed-in user's message list, loaded through MessageAdapter from the
 * "Me"/"getMessageList" request into a RefreshMoreLayout. The list is refreshed in every onResume,
 * so it loads on first show, on every return to the screen, and again after a successful
 * mark-all-read. Tapping the empty view asks for confirmation and then sends "Me"/"allRead".
 * Tapping a row routes its Url and reports that message by id. Unread rows (Read 0) are drawn in
 * black and any other Read value in gray.
 */
package com.belrarel.app.message;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrarel.app.ApiCallback2;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqAdapter;
import com.belrarel.app.MustLoginActivity;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.analytics.Analytics;
import com.weiliu.library.RootApplication;
import com.weiliu.library.ViewInject;
import com.weiliu.library.json.JsonVoid;
import com.weiliu.library.more.RefreshMoreLayout;
import com.weiliu.library.task.http.HttpRequest;
import com.weiliu.library.task.PageLoader;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.library.widget.ViewByIdHolder;
import com.weiliu.belrarel.R;

import java.util.List;

/**
 * 消息列表
 */
public class MessageActivity extends MustLoginActivity {

    @ViewInject(R.id.refreshMoreLayout)
    RefreshMoreLayout refreshLayout;

    /**
     * Tapping this view, not a row, opens the mark-all-read confirmation dialog.
     */
    @ViewInject(R.id.empty)
    View emptyView;
    @ViewInject(R.id.foreground_home)
    View homeForeground;
    private MessageAdapter adapter;

    public static void start(Context context) {
        ActivityLauncher.start(context, MessageActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // The adapter is given this request and the activity's page loader, but no load starts
        // here; the first one comes from refresh() in onResume.
        ApiRequest request = new ApiRequest("Me", "getMessageList");
        adapter = new MessageAdapter(getPageLoader(), request);
        refreshLayout.setAdapter(adapter);

        // 标记全部已读
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MessageActivity.this);
                builder.setTitle("提示");
                builder.setMessage(getString(R.string.has_all_red_hint));
                // Only the "是" button marks messages read. Both answers are tracked under one
                // event name, with the chosen label as the value.
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        markAllRead();
                        Analytics.trackClick("MassageCenterRead", "是");
                    }
                });
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Analytics.trackClick("MassageCenterRead", "否");
                    }
                });
                builder.show();
            }
        });

        //首页返回按钮
        homeForeground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends "Me"/"allRead" with no extra params. The list is refreshed only on success, so rows
     * turn gray once the request succeeds. super.onSuccess is called first so the base callback's
     * handling still runs.
     */
    private void markAllRead() {
        ApiRequest request = new ApiRequest("Me", "allRead");
        getPageLoader().startRequest(request.getUrl(), request.getParams(), new ApiCallback2() {
            @Override
            public void onSuccess(JsonVoid data, String message) {
                super.onSuccess(data, message);
                refreshLayout.refresh();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到页面时刷新列表
        refreshLayout.refresh();
    }

    /**
     * Each response body is already a bare list of MessageData, so parseList passes it through.
     */
    private class MessageAdapter extends GyqAdapter<List<MessageData>, MessageData> {

        MessageAdapter(PageLoader pageLoader, HttpRequest httpRequest) {
            super(pageLoader, httpRequest);
        }

        @Override
        protected int getSuccessImageRes() {
            return R.drawable.img_no_message;
        }

        @Override
        protected ViewByIdHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new MessageItemHolder(getLayoutInflater().inflate(
                    R.layout.item_message_activity, parent, false));
        }

        @Override
        protected void onBindItemViewHolder(ViewByIdHolder vh, int position, boolean isTouchIdle,
                               List<Object> payloads) {
            MessageItemHolder itemHolder = (MessageItemHolder) vh;
            final MessageData data = getItem(position);
            itemHolder.titleText.setText(data.Title);
            itemHolder.contentText.setText(data.Content);
            itemHolder.timeText.setText(data.CreateTime);
            // Only 0 counts as unread, so Read 1 or any other nonzero value gets the gray c_999
            // color. Both branches set the color, so a recycled row never keeps the previous
            // item's color.
            if (data.Read == 0) {
                itemHolder.titleText.setTextColor(Color.BLACK);
                itemHolder.contentText.setTextColor(Color.BLACK);
            } else {
                itemHolder.titleText.setTextColor(getResources().getColor(R.color.c_999));
                itemHolder.contentText.setTextColor(getResources().getColor(R.color.c_999));
            }

            // A new listener is made on every bind and captures this row's data, so a recycled
            // view acts on the item it currently shows.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation comes first. The read report for MessageCenterLogId is then sent
                    // on a PageLoader built from the application instead of this activity's
                    // loader, with no callback. The list is not refreshed here; the refresh in
                    // onResume shows the new state when the user comes back.
                    UrlRouter.route(MessageActivity.this, data.Url);
                    ApiRequest request = new ApiRequest("Me", "reportMessage");
                    request.getParams().put("Id", data.MessageCenterLogId);
                    new PageLoader(RootApplication.getInstance()).startRequest(request);
                }
            });
        }

        @Override
        protected List<MessageData> parseList(List<MessageData> list) {
            return list;
        }

    }

    /**
     * Row holder whose three TextViews are injected by id from item_message_activity.
     */
    private static class MessageItemHolder extends ViewByIdHolder {
        @ViewInject(R.id.item_message_title)
        TextView titleText;
        @ViewInject(R.id.item_message_content)
        TextView contentText;
        @ViewInject(R.id.item_message_time)
        TextView timeText;

        public MessageItemHolder(View itemView) {
            super(itemView);
        }
    }
}
