/*
 * Base paging adapter that loads a list page by page over HTTP and shows status views for loading,
 * empty and failed states. loadPage writes the offset and limit into the shared request params,
 * starts a request through the PageLoader and keeps its handle so cancelLoad can stop it. Each
 * response goes through PageResultCallback, which reads the total count, passes the data to the
 * subclass hooks, turns it into list elements with parseList, and reports success or failure to
 * the RefreshMoreAdapter base. Subclasses supply parseList and may override the image and counting
 * hooks.
 */
package com.belrarel.app;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.weiliu.library.Argument;
import com.weiliu.library.ErrorLogger;
import com.weiliu.library.more.RefreshMoreAdapter;
import com.weiliu.library.task.PageLoader;
import com.weiliu.library.task.TaskHandle;
import com.weiliu.library.task.http.HttpParams;
import com.weiliu.library.task.http.HttpRequest;
import com.weiliu.library.widget.ViewByIdHolder;
import com.weiliu.belrarel.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class GyqAdapter<RawData, ListElement> extends RefreshMoreAdapter<ListElement> {
    /**
     * Updated from the countKey field of each parsed response and compared in hasMoreData; it
     * keeps its last value when a response lacks that field.
     */
    @Argument
    private int totalCount;

    private int currentOffset;//用于解决加载失败时，首次加载的数据显示
    private int currentLimit;
    /**
     * Set together with currentOffset and currentLimit, and only in onReceived after a success.
     */
    private RawData rawData;

    private View.OnClickListener emptyClickListener;

    @Argument
    private String countKey = "Count";

    @Argument
    private String offsetKey = "Offset";
    @Argument
    private String limitKey = "Limit";

    /**
     * Maps makeTaskKey(offset, limit) to the running request so cancelLoad can find it; a new load
     * of the same range replaces the old entry.
     */
    private final Map<Long, TaskHandle> taskMap = new HashMap<>();
    /**
     * Shared by every page request; loadPage overwrites the offset and limit keys in place before
     * each request.
     */
    private final HttpParams params;
    private final String url;
    private final PageLoader requestManager;

    public GyqAdapter(PageLoader requestManager, HttpRequest request) {
        this.requestManager = requestManager;
        this.url = request.getUrl();
        this.params = request.getParams();
    }

    /**
     * By default more data exists while the total exceeds the end of this page. With Count 45,
     * offset 20 and limit 10, 45 > 30 gives true; with offset 40, 45 > 50 gives false.
     */
    protected boolean hasMoreData(RawData resultData, List<ListElement> listElements, int offset, int limit) {
        return totalCount > offset + limit;
    }

    public HttpParams getParams() {
        return params;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return super.isLoadMoreEnabled();
    }

    @Override
    protected int getStatusLayoutRes(Status status) {
        // A state uses the shared empty_view layout only when its image hook returns non-zero. By
        // default the loading and first-success hooks return 0 and fall back to the base layout,
        // while both failed states use empty_view with img_loadingfails.
        if (status == Status.loading_init && getLoadingImageRes() != 0) {
            return R.layout.empty_view;
        }
        if (status == Status.success_first && getSuccessImageRes() != 0) {
            return R.layout.empty_view;
        }
        if (status == Status.failed_first_can_retry && getFailedRetryRes() != 0) {
            return R.layout.empty_view;
        }
        if (status == Status.failed_first_cannot_retry && getEmptyCannotRetryRes() != 0) {
            return R.layout.empty_view;
        }
        return super.getStatusLayoutRes(status);
    }

    public void setEmptyClickListener(View.OnClickListener l) {
        this.emptyClickListener = l;
    }

    /**
     * 即使首次加载失败也不可以重试的情况下显示的提示语
     */
    protected int getEmptyCannotRetryRes() {
        return getFailedRetryRes();
    }

    @Override
    protected View onCreateStatusView(ViewGroup parent, int viewType, Status status) {

        return super.onCreateStatusView(parent, viewType, status);
    }

    protected int getLoadingImageRes() {
        return 0;
    }

    protected int getSuccessImageRes() {
        return 0;
    }


    /**
     * 稍后再试的封面，主要用于显示首次加载失败的情况
     */
    protected int getFailedRetryRes() {
        return R.drawable.img_loadingfails;
    }


    @Override
    protected void onBindStatusView(final ViewByIdHolder holder, int position, final boolean firstCall, List<Object> result, final Status status) {
        super.onBindStatusView(holder, position, firstCall, result, status);
        // Relies on the empty_view layout chosen in getStatusLayoutRes, which holds the
        // empty_image view.
        ImageView empty = holder.itemView.findViewById(R.id.empty_image);
        switch (status) {
            case loading_init:
                empty.setImageResource(getLoadingImageRes());
                break;
            case success_first:
                empty.setImageResource(getSuccessImageRes());
                empty.setOnClickListener(emptyClickListener);
                break;
            case failed_first_can_retry:
                empty.setImageResource(getFailedRetryRes());
                empty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getLoadMoreHelper().retry();
                    }
                });
                break;
            case failed_first_cannot_retry:
                empty.setImageResource(getEmptyCannotRetryRes());
                empty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getLoadMoreHelper().retry();
                    }
                });
                break;
        }
        // A frame-animation drawable does not play until start() is called, so it is started here.
        Drawable drawable = empty.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void loadPage(int offset, int limit) {
        // These puts change the params shared by every page, so the params hold only the values
        // from the most recent call.
        params.put(offsetKey, offset);
        params.put(limitKey, limit);
        TaskHandle task = requestManager.startRequest(url, params, new PageResultCallback(offset, limit));
        long key = makeTaskKey(offset, limit);
        taskMap.put(key, task);
    }

    @Override
    protected void cancelLoad(int offset, int limit) {
        long key = makeTaskKey(offset, limit);
        TaskHandle task = taskMap.get(key);
        if (task != null) {
            requestManager.cancel(task);
        }
    }

    private class PageResultCallback extends ApiCallback<RawData> {

        final int offset;
        final int limit;

        PageResultCallback(int offset, int limit) {
            this.offset = offset;
            this.limit = limit;
        }

        void onReceived(RawData result) {
            rawData = result;
            currentOffset = offset;
            currentLimit = limit;
        }

        /**
         * Runs before onSuccess or onFailure. It updates totalCount from the countKey field, calls
         * onResponseParsed, and then lets the base callback convert the element into RawData.
         */
        @Override
        protected RawData parseResponse(JsonElement responseData, boolean fromCache) throws Exception {
            if (responseData.isJsonObject()) {
                JsonObject dataObj = responseData.getAsJsonObject();
                if (dataObj.has(countKey)) {
                    totalCount = dataObj.get(countKey).getAsInt();
                }
            }
            GyqAdapter.this.onResponseParsed(responseData, fromCache);
            // A page arrives as {"Count": n, "List": [...], ...}; a list-typed RawData takes its List.
            Type raw = ((ParameterizedType) GyqAdapter.this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            // The unwrap applies only when RawData, as declared by the adapter's direct subclass,
            // is a generic List and the object has a List key; otherwise the whole element is
            // parsed.
            if (raw instanceof ParameterizedType && ((ParameterizedType) raw).getRawType() == List.class
                    && responseData.isJsonObject() && responseData.getAsJsonObject().has("List")) {
                responseData = responseData.getAsJsonObject().get("List");
            }
            return super.parseResponse(responseData, fromCache);
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        /**
         * Runs its steps in order: cache the page for failure recovery, let the subclass adjust
         * the data, build the list, and compute the count and the more-data flag before notifying
         * the base adapter.
         */
        @Override
        public void onSuccess(RawData resultData, String info) {
            onReceived(resultData);
            onDataReceived(resultData, info);
            List<ListElement> list = parseList(resultData);
            int totalCount = getExtraCount(resultData, list, offset, limit);
            boolean hasMoreData = hasMoreData(resultData, list, offset, limit);
            notifyLoadSuccess(list, offset, limit, totalCount, hasMoreData);
        }

        @Override
        public void onFailure(RawData resultData, int statusCode, int code, String info, Throwable e) {
            ErrorLogger.log("failed() called with: resultData = [" + resultData + "], httpStatus = [" + statusCode + "], code = [" + code + "], info = [" + info + "], e = [" + e + "]");
            onLoadFailed(resultData, statusCode, code, info, e);
            // When the failed range equals the last successful range and its data is cached, the
            // cached page is shown again instead of a failure status.
            if (currentOffset == offset && currentLimit == limit && rawData != null) {
                List<ListElement> list = parseList(rawData);
                restorePage(list, currentOffset, currentLimit);
            } else {
                // A code from 200 to 299 marks a failure that cannot be retried; for example, 500
                // gives canRetry true and 250 gives false.
                boolean canRetry = code < 200 || code >= 300;
                notifyLoadFailed(offset, limit, info, canRetry);
            }
        }
    }

    protected void onResponseParsed(JsonElement responseData, boolean fromCache) {
        //TO be overrided
    }

    protected void onLoadFailed(RawData rawData, int statusCode, int code, String info, Throwable e) {
        // To be override
        ApiCallback.handleFailure(rawData, statusCode, code, info, e);
    }

    protected void onDataReceived(RawData rawData, String info) {
        //可以对返回的数据进行修改之后再真正添加到列表
    }

    protected abstract List<ListElement> parseList(RawData resultData);

    /**
     * By default the count passed to notifyLoadSuccess is the page size, so limit 10 gives 10
     * whatever the list's real length.
     */
    protected int getExtraCount(RawData rawData, List<ListElement> list, int offset, int limit) {
        return limit;
    }

    /**
     * Packs offset into the high 32 bits and limit into the low bits: offset 20 and limit 10 give
     * 20 × 4294967296 + 10 = 85899345930.
     */
    private long makeTaskKey(int offset, int limit) {
        return (((long) offset) << 32) | limit;
    }
}
