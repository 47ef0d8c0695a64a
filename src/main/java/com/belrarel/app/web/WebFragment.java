package com.belrarel.app.web;

import com.belrarel.app.GyqFragment;

/**
 * Base of the web page fragments (WebViewFragment and its subclasses). Its content view,
 * @ViewInject/@Argument fields, page loader and isFragmentDestroyed come from GyqFragment/RootFragment.
 */
public abstract class WebFragment extends GyqFragment {

    /** Whether the page title also goes to the host's action bar; hosts with their own title bar say no. */
    protected boolean isNavEnabled() {
        return true;
    }
}
