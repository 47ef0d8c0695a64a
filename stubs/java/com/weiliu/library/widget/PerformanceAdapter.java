/* Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers. */
package com.weiliu.library.widget;

import android.support.v7.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter that binds through bindItem, telling it whether the list is idle (not
 * flinging), so heavy work such as image loads can be left for later.
 */
public abstract class PerformanceAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            mScrollState = newState;
        }
    };
    private int mScrollState = RecyclerView.SCROLL_STATE_IDLE;

    public abstract void bindItem(VH holder, int position, boolean isTouchIdle, List<Object> payloads);

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(mScrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(mScrollListener);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindItem(holder, position, mScrollState != RecyclerView.SCROLL_STATE_SETTLING, Collections.<Object>emptyList());
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        bindItem(holder, position, mScrollState != RecyclerView.SCROLL_STATE_SETTLING, payloads);
    }
}
