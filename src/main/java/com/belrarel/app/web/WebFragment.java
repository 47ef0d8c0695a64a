/*
 * Common base between GyqFragment and the web page fragments; its only member of its own,
 * isNavEnabled, returns true unless a subclass overrides it.
 */
package com.belrarel.app.web;

import com.belrarel.app.GyqFragment;

/**
 * Base of the web page fragments (WebViewFragment and its subclasses). Its content view,
 * @ViewInject/@Argument fields, page loader and isFragmentDestroyed come from GyqFragment/RootFragment.
 */
public abstract class WebFragment extends GyqFragment {

    /** Overridden by SpareWebviewFragment (false); nothing in the tree reads it. */
    protected boolean isNavEnabled() {
        return true;
    }
}
