/*
 * Runs a screen with a fixed row of type tabs above a scrollable row of category tabs, where each
 * category page is a goods list fragment. onCreate sets up the pager through Goods99Adapter, which
 * shares the cateList instance, and then requests the type and category sets from the "Goods" API.
 * On success, bindData builds the top tabs and refills cateList in place, so the adapter sees the
 * new categories on notifyDataSetChanged. The selected type's title and key sit in public fields
 * that fragments read when building requests, and fragments registered through addRefreshListener
 * are told to reload whenever another top tab is selected.
 */
package com.belrarel.app.main.goods99;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belrarel.app.ApiCallback;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.data.CateData;
import com.belrarel.app.main.goods99.data.Goods99Data;
import com.belrarel.app.main.goods99.data.GoodsTypeListData;
import com.weiliu.library.Argument;
import com.weiliu.library.ViewInject;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.library.util.CollectionUtils;
import com.weiliu.belrarel.R;

import java.util.ArrayList;
import java.util.List;

public class Goods99Activity extends GyqActivity {
    public static void start(Context context) {
        ActivityLauncher.start(context, Goods99Activity.class);
    }

    /**
     * Holds the type tabs built by setupTabs; each tab's tag carries its GoodsTypeListData so the
     * selection listener can read it back.
     */
    @ViewInject(R.id.tab_layout_1)

    TabLayout topTabLayout;

    /**
     * Shows one tab per category, with titles taken from the pager adapter's getPageTitle.
     */
    @ViewInject(R.id.tab_layout)
    TabLayout tabLayout;

    @ViewInject(R.id.tab_viewpager)
    ViewPager viewPager;

    private Goods99Adapter adapter;

    /**
     * Fragments that currently have a view; each one reloads its list when the selected type
     * changes.
     */
    private ArrayList<Refreshable> refreshListeners =new ArrayList<Refreshable>();

    /**
     * The adapter keeps this same instance, so bindCates must change its contents and must not
     * assign a new list.
     */
    @Argument
    private List<CateData> cateList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_goods99);
        // initViews must come first because bindCates, reached from loadData's callback, calls
        // notifyDataSetChanged on the adapter created there.
        initViews();
        loadData();
    }

    @ViewInject(R.id.foreground_back)
    View foregroundBack;

    private void initViews() {
        foregroundBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new Goods99Adapter(getSupportFragmentManager(), cateList);
        // Keeps one page on each side of the current page alive, so usually the current fragment
        // and its neighbours are registered as refresh listeners at the same time.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        // Tabs are rebuilt from the adapter's page titles, which are category names, whenever the
        // adapter reports a change.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    private void loadData() {
        ApiRequest request = new ApiRequest("Goods", "get99GoodsTypeAndCateList");
        // A null success payload is ignored, and the cached payload is only null-checked and never
        // bound, so the screen fills only from a successful network response.
        getPageLoader().startRequest(request, new ApiCallback<Goods99Data>() {
            @Override
            public void onSuccess(Goods99Data data, String message) {
                if (data == null) {
                    return;
                }

                bindData(data);
            }

            @Override
            public void onCache(Goods99Data data) {
                if (data == null) {
                    return;
                }

            }
        });


    }

    private void bindData(Goods99Data data) {
        // Each part is bound only when it is non-empty; with no types the top tabs are left as
        // they were and currentTypeKey stays "" until a later bind.
        if (!CollectionUtils.isEmpty(data.GoodsTypeList)) {
            setupTabs(data.GoodsTypeList);
        }

        if (!CollectionUtils.isEmpty(data.CateSet)) {
            bindCates(data);
        }
    }

    private void setupTabs(List<GoodsTypeListData> tabs) {
        // Clearing first means a second bind replaces the type tabs instead of appending to them.
        topTabLayout.removeAllTabs();
        topTabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < tabs.size(); i++) {
            GoodsTypeListData tab = tabs.get(i);

            // The listener is attached only after this loop, so the automatic selection of the
            // first added tab never reaches it; these assignments set the state that selection
            // would otherwise have set.
            if(i==0){
                currentTitle=tab.Title;
                currentTypeKey=tab.TypeKey;
            }

            TabLayout.Tab typeTab = topTabLayout.newTab();

            View view = LayoutInflater.from(this).inflate(R.layout.activity_goods99_tagitem, null);
            TextView textView = view.findViewById(R.id.text);
            textView.setText(tab.Title);
            typeTab.setTag(tab);
            typeTab.setCustomView(view);
            topTabLayout.addTab(typeTab);
        }

        topTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // If the tag is null, the current title and key stay unchanged, but listeners are
                // still refreshed.
                GoodsTypeListData listData = (GoodsTypeListData) tab.getTag();
                if (listData != null) {
                    currentTitle = listData.Title;
                    currentTypeKey = listData.TypeKey;
                }
                // Every registered fragment reloads, including off-screen neighbours, so their
                // lists match the new TypeKey when they are shown.
                for (Refreshable refreshable : refreshListeners) {
                    refreshable.refresh();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });



    }

    private void bindCates(Goods99Data data) {
        // Replaces the contents in place; the adapter then rebuilds its pages from this same list.
        cateList.clear();
        cateList.addAll(data.CateSet);
        adapter.notifyDataSetChanged();
    }

    /**
     * Title of the selected type, used by fragments as an analytics label; it is "" until the
     * first type list is bound.
     */
    public String currentTitle ="";

    /**
     * Key of the selected type, sent by fragments as the TypeKey request parameter.
     */
    public String currentTypeKey ="";

    /**
     * Callback through which the activity tells a list fragment to re-request its data after the
     * type changes.
     */
    public interface Refreshable {
        void refresh();
    }

    /**
     * Fragments call this from onViewCreated and undo it with removeRefreshListener from
     * onDestroyView; the list does not reject duplicates.
     */
    public void addRefreshListener(Refreshable refreshable) {
        refreshListeners.add(refreshable);
    }

    public void removeRefreshListener(Refreshable refreshable) {
        refreshListeners.remove(refreshable);
    }

}
