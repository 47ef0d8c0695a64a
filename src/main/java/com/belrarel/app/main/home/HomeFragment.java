/*
 * Builds the home tab from fragment_home and wires two entries. The search bar opens
 * SearchEntranceActivity and the goods entry opens Goods99Activity, each using the clicked view's
 * context. Once the listeners are set, it asks UpdateActivity to check for an update.
 */
package com.belrarel.app.main.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrarel.app.main.MainFragment;
import com.belrarel.app.main.goods99.Goods99Activity;
import com.belrarel.app.search.SearchEntranceActivity;
import com.belrarel.app.update.UpdateActivity;
import com.weiliu.library.RootActivity;
import com.weiliu.library.ViewInject;
import com.weiliu.belrarel.R;

/**
 * First tab. A search bar that opens the search screen and an entry to the 9.9 goods screen; the
 * daily update check runs when the tab is first created.
 */
public class HomeFragment extends MainFragment {

    @ViewInject(R.id.home_search)
    View searchView;
    @ViewInject(R.id.home_goods99)
    View goods99View;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The @ViewInject fields are used only after super.onViewCreated.
        super.onViewCreated(view, savedInstanceState);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchEntranceActivity.start(v.getContext());
            }
        });
        goods99View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Goods99Activity.start(v.getContext());
            }
        });
        // Runs on every onViewCreated, so a recreated view calls it again. The cast requires the
        // host activity to be a RootActivity; otherwise a ClassCastException is thrown.
        UpdateActivity.checkUpdate((RootActivity) getActivity());
    }

    /**
     * Nothing on this tab is loaded from the server, so there is nothing to reload.
     */
    @Override
    public void refresh() {
    }
}
