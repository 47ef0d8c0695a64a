/* Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers. */
package com.weiliu.library.more;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weiliu.belrarel.R;
import com.weiliu.library.widget.PerformanceAdapter;
import com.weiliu.library.widget.ViewByIdHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A paging list adapter. Pages are asked for by offset and limit through loadPage and reported
 * back with notifyLoadSuccess, notifyLoadFailed or restorePage. After the data rows comes one
 * status row: while the list is empty it shows the first page's status (loading, empty, failed);
 * otherwise it is the footer, of view type R.id.item_type_more (loading the next page, which
 * starts when the row is shown, or failed with retry) or R.id.item_type_no_more.
 */
public abstract class RefreshMoreAdapter<T> extends PerformanceAdapter<ViewByIdHolder> {

    public enum Status {
        loading_init, success_first, failed_first_can_retry, failed_first_cannot_retry,
        loading_more, failed_more, no_more
    }

    /** View types of the first-page status rows: STATUS_TYPE - ordinal. */
    private static final int STATUS_TYPE = -1000;

    private final List<T> mItems = new ArrayList<>();
    private final LoadMoreHelper mLoadMoreHelper = new LoadMoreHelper();
    private Status mStatus = Status.loading_init;
    private int mPageSize = 20;
    private boolean mLoadMoreEnabled = true;
    /** Offset of the page being loaded, or -1. */
    private int mLoadingOffset = -1;
    RefreshMoreLayout mLayout;

    /** Starts loading the page; report it with notifyLoadSuccess / notifyLoadFailed. */
    protected abstract void loadPage(int offset, int limit);

    protected abstract void cancelLoad(int offset, int limit);

    protected abstract ViewByIdHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(ViewByIdHolder holder, int position, boolean isTouchIdle, List<Object> payloads);

    /** View type of a data row. */
    protected int getDataItemViewType(int position) {
        return 0;
    }

    /** Called before each page is asked for. */
    protected void prepareParams(int offset, int limit) {
    }

    /** Called by RefreshMoreLayout.setAdapter once the adapter is on the RecyclerView. */
    public void attachToRecyclerView(RecyclerView recyclerView) {
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public boolean isLoadMoreEnabled() {
        return mLoadMoreEnabled;
    }

    /** Without load more, only the first page is asked for and no footer is shown. */
    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    public List<T> getItems() {
        return mItems;
    }

    /** Number of rows before the status row. */
    public int getTotalCount() {
        return mItems.size();
    }

    public LoadMoreHelper getLoadMoreHelper() {
        return mLoadMoreHelper;
    }

    /** A layout for the first-page status row; 0 gives a line of text. */
    protected int getStatusLayoutRes(Status status) {
        return 0;
    }

    protected View onCreateStatusView(ViewGroup parent, int viewType, Status status) {
        int res = getStatusLayoutRes(status);
        if (res != 0) {
            return LayoutInflater.from(parent.getContext()).inflate(res, parent, false);
        }
        switch (status) {
            case loading_init:
                return createStatusRow(parent, "加载中…");
            case success_first:
                return createStatusRow(parent, "暂无数据");
            case failed_first_can_retry:
                return createStatusRow(parent, "加载失败，点击重试");
            default:
                return createStatusRow(parent, "加载失败");
        }
    }

    protected void onBindStatusView(ViewByIdHolder holder, int position, boolean firstCall, List<Object> payloads, Status status) {
        if (status == Status.failed_first_can_retry) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLoadMoreHelper.retry();
                }
            });
        }
    }

    /** The footer shown when there are no more pages. */
    protected View createNoMoreView(ViewGroup parent) {
        return createTextRow(parent, "没有更多了");
    }

    /** Called after count rows were added at position (an index into getItems()). */
    protected void onItemsAdded(int position, int count) {
        int before = getTotalCount() - mItems.size();
        notifyItemRangeInserted(before + position, count);
        if (hasStatusRow()) {
            notifyItemChanged(getTotalCount());
        }
    }

    public void notifyLoadSuccess(List<T> list, int offset, int limit, int totalCount, boolean hasMoreData) {
        mLoadingOffset = -1;
        stopRefreshing();
        boolean append = offset >= mItems.size();
        truncate(offset);
        int start = mItems.size();
        if (list != null) {
            mItems.addAll(list);
        }
        boolean added = mItems.size() > start;
        mStatus = mItems.isEmpty() ? Status.success_first : (hasMoreData && added ? Status.loading_more : Status.no_more);
        if (append && start > 0) {
            onItemsAdded(start, mItems.size() - start);
        } else {
            notifyDataSetChanged();
        }
    }

    public void notifyLoadFailed(int offset, int limit, String info, boolean canRetry) {
        mLoadingOffset = -1;
        stopRefreshing();
        if (mItems.isEmpty()) {
            mStatus = canRetry ? Status.failed_first_can_retry : Status.failed_first_cannot_retry;
        } else if (offset > 0) {
            mStatus = Status.failed_more;
        }
        notifyDataSetChanged();
    }

    /** Shows list again as the page at offset, after a failed reload of that page. */
    public void restorePage(List<T> list, int offset, int limit) {
        mLoadingOffset = -1;
        stopRefreshing();
        truncate(offset);
        if (list != null) {
            mItems.addAll(list);
        }
        mStatus = mItems.isEmpty() ? Status.success_first : (mStatus == Status.no_more ? Status.no_more : Status.failed_more);
        notifyDataSetChanged();
    }

    /** Asks for the first page again; rows already shown stay until it arrives. */
    void refresh() {
        if (mLoadingOffset >= 0) {
            cancelLoad(mLoadingOffset, mPageSize);
        }
        if (mItems.isEmpty()) {
            mStatus = Status.loading_init;
            notifyDataSetChanged();
        }
        requestPage(0);
    }

    void setNoMoreData() {
        mStatus = mItems.isEmpty() ? Status.success_first : Status.no_more;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getTotalCount() + (hasStatusRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getTotalCount()) {
            return getDataItemViewType(position);
        }
        switch (mStatus) {
            case loading_more:
            case failed_more:
                return R.id.item_type_more;
            case no_more:
                return R.id.item_type_no_more;
            default:
                return STATUS_TYPE - mStatus.ordinal();
        }
    }

    @Override
    public ViewByIdHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == R.id.item_type_more) {
            return new ViewByIdHolder(createTextRow(parent, ""));
        }
        if (viewType == R.id.item_type_no_more) {
            return new ViewByIdHolder(createNoMoreView(parent));
        }
        int ordinal = STATUS_TYPE - viewType;
        if (ordinal >= 0 && ordinal < Status.values().length) {
            return new ViewByIdHolder(onCreateStatusView(parent, viewType, Status.values()[ordinal]));
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void bindItem(ViewByIdHolder holder, int position, boolean isTouchIdle, List<Object> payloads) {
        if (position < getTotalCount()) {
            onBindItemViewHolder(holder, position, isTouchIdle, payloads);
            return;
        }
        Status status = mStatus;
        switch (status) {
            case loading_more:
                ((TextView) holder.itemView).setText("加载中…");
                holder.itemView.setOnClickListener(null);
                break;
            case failed_more:
                ((TextView) holder.itemView).setText("加载失败，点击重试");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadMoreHelper.retry();
                    }
                });
                break;
            case no_more:
                break;
            default:
                onBindStatusView(holder, position, payloads.isEmpty(), payloads, status);
        }
        if ((status == Status.loading_init || status == Status.loading_more) && mLoadingOffset < 0) {
            // The row is on screen, so its page is wanted. Asking changes no rows, so it is safe here.
            requestPage(mItems.size());
        }
    }

    private boolean hasStatusRow() {
        return mItems.isEmpty() || isLoadMoreEnabled();
    }

    private void requestPage(int offset) {
        mLoadingOffset = offset;
        prepareParams(offset, mPageSize);
        loadPage(offset, mPageSize);
    }

    private void truncate(int size) {
        while (mItems.size() > size) {
            mItems.remove(mItems.size() - 1);
        }
    }

    private void stopRefreshing() {
        if (mLayout != null) {
            mLayout.setRefreshing(false);
        }
    }

    private static View createTextRow(ViewGroup parent, String text) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    /** A first-page status row: GyqAdapter binds an image into every one (id empty_image), so it carries one. */
    private static View createStatusRow(ViewGroup parent, String text) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView image = new ImageView(parent.getContext());
        image.setId(R.id.empty_image);
        // The image sits in a FrameLayout: app adapters re-place it through FrameLayout.LayoutParams.
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        row.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(createTextRow(parent, text), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /** Retries the page whose load failed. */
    public class LoadMoreHelper {

        public void retry() {
            if (mLoadingOffset >= 0) {
                return;
            }
            mStatus = mItems.isEmpty() ? Status.loading_init : Status.loading_more;
            notifyDataSetChanged();
            requestPage(mItems.size());
        }
    }
}
