/*
 * Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers.
 */
package com.weiliu.library.widget;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A PagerAdapter with one page per list item; subclasses make the page view of an item.
 */
public abstract class ListPagerAdapter<T> extends PagerAdapter {

    private final List<T> items;

    public ListPagerAdapter(List<T> items) {
        this.items = items;
    }

    /** The page view of item; it is added to container by the adapter. */
    protected abstract View onCreateItemView(LayoutInflater inflater, ViewGroup container, T item, int position);

    /** Called after the page view of item has been removed from container. */
    protected void destroyItemView(ViewGroup container, int position, T item, View view) {
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = onCreateItemView(LayoutInflater.from(container.getContext()), container, items.get(position), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        destroyItemView(container, position, items.get(position), view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
