/* Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers. */
package com.weiliu.library.more;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Pull-to-refresh container around a RecyclerView (a LinearLayoutManager unless replaced) that
 * shows a RefreshMoreAdapter. Pulling, or refresh(), asks the adapter for its first page again.
 */
public class RefreshMoreLayout extends SwipeRefreshLayout {

    private final RecyclerView mRecyclerView;
    private RefreshMoreAdapter<?> mAdapter;

    public RefreshMoreLayout(Context context) {
        this(context, null);
    }

    public RefreshMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setAdapter(RefreshMoreAdapter<?> adapter) {
        mAdapter = adapter;
        adapter.mLayout = this;
        mRecyclerView.setAdapter(adapter);
        adapter.attachToRecyclerView(mRecyclerView);
    }

    /** Loads the first page again; the indicator shows while rows are already on screen. */
    public void refresh() {
        if (mAdapter == null) {
            setRefreshing(false);
            return;
        }
        setRefreshing(!mAdapter.getItems().isEmpty());
        mAdapter.refresh();
    }

    /** Marks the list as complete: no further page is asked for. */
    public void setNoMoreData() {
        if (mAdapter != null) {
            mAdapter.setNoMoreData();
        }
    }

    /** Whether the list can scroll in direction (negative: up). */
    @Override
    public boolean canScrollVertically(int direction) {
        return mRecyclerView.canScrollVertically(direction);
    }
}
