/*
 * Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers.
 */
package com.weiliu.library;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weiliu.library.task.PageLoader;

/**
 * The fragment base: builds its view through onCreateContentView and injects @ViewInject fields
 * into it, keeps @Argument fields across recreation, reports real visibility changes through
 * onVisibleChanged, and owns a PageLoader cancelled in onDestroy.
 */
public class RootFragment extends Fragment {

    private PageLoader pageLoader;
    private boolean resumed;
    private boolean visible;
    private boolean destroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.restoreArguments(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Injector.saveArguments(this, outState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onCreateContentView(inflater, container, savedInstanceState);
        if (view != null) {
            Injector.injectViews(this, view);
        }
        return view;
    }

    /** The fragment's content view; its @ViewInject fields are injected from it. */
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Called when the fragment becomes visible to the user, or stops being visible. */
    public void onVisibleChanged(boolean visible) {
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisible();
    }

    private void updateVisible() {
        boolean now = resumed && !isHidden() && getUserVisibleHint();
        if (now != visible) {
            visible = now;
            onVisibleChanged(now);
        }
    }

    public boolean isFragmentDestroyed() {
        return destroyed;
    }

    public PageLoader getPageLoader() {
        if (pageLoader == null) {
            pageLoader = new PageLoader(getActivity());
        }
        return pageLoader;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        if (pageLoader != null) {
            pageLoader.cancelAll();
        }
        super.onDestroy();
    }
}
