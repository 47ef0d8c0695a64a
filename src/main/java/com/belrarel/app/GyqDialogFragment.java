/*
 * Gives dialogs the same lifecycle helpers as the other screens. @Argument fields are restored in
 * onCreate and saved in onSaveInstanceState, and the view comes from onCreateContentView and is
 * injected in onCreateView. The root's requested width is applied to the window in onStart, once
 * the dialog has its content. The PageLoader is created on first use, and its requests are
 * cancelled in onDestroy.
 */
package com.belrarel.app;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.weiliu.library.Injector;
import com.weiliu.library.task.PageLoader;

/**
 * The dialog base, built like RootFragment: the view comes from onCreateContentView with its
 * @ViewInject fields injected, @Argument fields are kept across recreation, and a PageLoader is
 * cancelled in onDestroy.
 */
public abstract class GyqDialogFragment extends DialogFragment {

    private PageLoader pageLoader;
    /** The width the layout's root asks for, which the dialog's window takes in onStart. */
    private int layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the restored fields are ready when the view is built.
        Injector.restoreArguments(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Injector.saveArguments(this, outState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialog has no container, so a frame stands in as the parent that keeps the root's
        // layout width, which setContentView would otherwise replace.
        View view = onCreateContentView(inflater, container != null ? container : new FrameLayout(inflater.getContext()),
                savedInstanceState);
        // A subclass that returns null, as the default does, gets no injection and keeps the
        // WRAP_CONTENT width.
        if (view != null) {
            Injector.injectViews(this, view);
            if (view.getLayoutParams() != null) {
                // LayoutParams exist only when the subclass inflated against the given parent; a
                // root with match_parent stores MATCH_PARENT here.
                layoutWidth = view.getLayoutParams().width;
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // Only the width changes; the window keeps the height it already has.
            window.setLayout(layoutWidth, window.getAttributes().height);
        }
    }

    /** The dialog's content view; its @ViewInject fields are injected from it. */
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public PageLoader getPageLoader() {
        if (pageLoader == null) {
            // Uses getActivity(), so the first call has to come while the fragment is attached.
            pageLoader = new PageLoader(getActivity());
        }
        return pageLoader;
    }

    @Override
    public void onDestroy() {
        if (pageLoader != null) {
            // Pending requests are cancelled before the fragment finishes being destroyed.
            pageLoader.cancelAll();
        }
        super.onDestroy();
    }
}
