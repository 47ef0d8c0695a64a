/* Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers. */
package com.weiliu.library.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weiliu.library.Injector;

/**
 * A RecyclerView holder whose @ViewInject fields are filled from itemView.
 */
public class ViewByIdHolder extends RecyclerView.ViewHolder {

    public ViewByIdHolder(View itemView) {
        super(itemView);
        Injector.injectViews(this, itemView);
    }
}
