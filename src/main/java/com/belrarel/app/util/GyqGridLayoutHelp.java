/*
 * Sets up the RecyclerView inside a RefreshMoreLayout as a one- or two-column grid and adds the
 * gaps between items as an item decoration. The constructor registers the decoration and reads the
 * adapter, so the adapter must be set first. configure installs a new GridLayoutManager whose span
 * lookup gives footer rows and a lone row with no data the full width. getItemOffsets applies the
 * same checks, so full-width rows also get no spacing, and subclasses can change spans and skip
 * offsets through getItemSpan and shouldSkipOffsets.
 */
package com.belrarel.app.util;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belrarel.app.GyqAdapter;
import com.weiliu.library.RootApplication;
import com.weiliu.library.more.RefreshMoreLayout;
import com.weiliu.library.util.DensityUtils;
import com.weiliu.belrarel.R;

/**
 * 为RefreshMoreLayout设置网格布局及条目间距，加载更多条目占满整行
 */
public class GyqGridLayoutHelp extends RecyclerView.ItemDecoration {
  private RefreshMoreLayout refreshLayout;
  private int spanCount;
  private int spacing;
  /**
   * Set only here; with true, the outer edges of the grid get the full spacing and every item gets
   * a bottom gap.
   */
  private boolean reverse = true;
  private GridLayoutManager layoutManager;
  private GyqAdapter adapter;

  public GyqGridLayoutHelp(RefreshMoreLayout refreshMoreLayout, boolean two) {
    refreshLayout = refreshMoreLayout;
    refreshMoreLayout.getRecyclerView().addItemDecoration(this);
    RecyclerView.Adapter adp = refreshMoreLayout.getRecyclerView().getAdapter();
    if (adp == null) throw new RuntimeException("请先设置adapter");
    // The adapter must be a GyqAdapter; an adapter of any other type fails this cast.
    adapter = (GyqAdapter) adp;
    setTwoColumns(two);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int itemPosition = parent.getChildAdapterPosition(view);
    // The column is the position modulo the span count, which matches the real column only while
    // every earlier item spans one column.
    int column = itemPosition % spanCount;

    // With no data items, the single remaining row gets no offsets, matching the full-width span
    // resolveSpanSize gives it.
    if (adapter.getItems().size() == 0 && adapter.getItemCount() == 1) return;

    int type = adapter.getItemViewType(itemPosition);
    if (type == R.id.item_type_more) return;
    if (type == R.id.item_type_no_more) return;
    if (shouldSkipOffsets(outRect, view, parent, state)) return;

    if (reverse) {
      // Example with spacing 30 and two columns: column 0 gets left 30 and right 15, column 1 gets
      // left 15 and right 30, so both outer edges and the middle gap come to 30.
      outRect.left = spacing - column * spacing / spanCount;
      outRect.right = (column + 1) * spacing / spanCount;

      // Only the first row gets a top gap; later rows are separated by the bottom gap of the row
      // above.
      if (itemPosition < spanCount) {
        outRect.top = spacing;
      }
      outRect.bottom = spacing;
    } else {
      // In this layout spacing lies only between items: the outer edges get none, and rows after
      // the first get a top gap.
      outRect.left = column * spacing / spanCount;
      outRect.right = spacing - (column + 1) * spacing / spanCount;
      if (itemPosition >= spanCount) {
        outRect.top = spacing;
      }
    }
  }

  public void setTwoColumns(boolean two) {
    // Two columns use 10dp gaps on a gray background; one column uses no gaps on white, so
    // single-column rows sit flush.
    configure(two ? 2 : 1, two ? DensityUtils.dpToPx(RootApplication.getInstance(), 10.0F) : 0);
    if (two) {
      refreshLayout.setBackgroundResource(R.color.f5_gray);
    } else {
      refreshLayout.setBackgroundResource(R.color.common_white);
    }
  }

  public void configure(int itemSpanCount, int spacing) {
    // Span count and spacing are stored before the new manager is attached, so the next layout
    // pass decorates with the new values.
    setSpanCount(itemSpanCount);
    setSpacing(spacing);
    layoutManager = createLayoutManager(itemSpanCount);
    refreshLayout.getRecyclerView().setLayoutManager(layoutManager);
    // The lookup belongs to the manager just created, so every configure call, which replaces the
    // manager, must install it again.
    installSpanSizeLookup();
  }

  public GridLayoutManager createLayoutManager(int spanCount) {
    return new GridLayoutManager(RootApplication.getInstance(), spanCount);
  }

  private void installSpanSizeLookup() {
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        return resolveSpanSize(position);
      }
    });
  }

  private int resolveSpanSize(int position) {
    // Footer rows and a lone row with no data take the whole width; every other position asks
    // getItemSpan.
    if (adapter.getItems().size() == 0 && adapter.getItemCount() == 1) return layoutManager.getSpanCount();
    if (adapter.getItemViewType(position) == R.id.item_type_more) return layoutManager.getSpanCount();
    if (adapter.getItemViewType(position) == R.id.item_type_no_more) return layoutManager.getSpanCount();
    return getItemSpan(position);
  }

  public int getItemSpan(int itemPosition) {
    // Default span of one column per item; subclasses override this to widen chosen positions.
    return 1;
  }

  public boolean shouldSkipOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // Default never skips; it is consulted only after the empty-list and footer checks have
    // passed.
    return false;
  }

  public void detach() {
    // Removes only the decoration; the grid layout manager and background stay as configured.
    if (refreshLayout != null) {
      refreshLayout.getRecyclerView().removeItemDecoration(this);
    }
  }

  public void setSpanCount(int spanCount) {
    this.spanCount = spanCount;
  }

  public void setSpacing(int spacing) {
    this.spacing = spacing;
  }

  public GyqAdapter getAdapter() {
    return adapter;
  }

  public GridLayoutManager getLayoutManager() {
    return layoutManager;
  }
}
