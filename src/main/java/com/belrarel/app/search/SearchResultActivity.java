/*
 * Hosts search results: a toolbar with the current keyword and a tabbed ViewPager whose pages are
 * SearchItemListFragment instances, one per entry in cateList. The keyword, goodsId and cateId
 * arrive as intent extras built by the start methods. onNewIntent replaces them and pushes the new
 * keyword to every registered KeywordListener, and the search menu item re-sends the current one.
 * Fragments read the keyword through getKeyword and register in onViewCreated and unregister in
 * onDestroyView.
 */
package com.belrarel.app.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrarel.app.GestureFrameLayout;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.data.CateData;
import com.belrarel.app.search.adapter.SearchResultAdapter;
import com.weiliu.library.Argument;
import com.weiliu.library.ViewInject;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.library.util.CollectionUtils;
import com.weiliu.belrarel.R;

import java.util.ArrayList;
import java.util.List;

//搜索结果
public class SearchResultActivity extends GyqActivity {

    //分类
    @Argument
    private final List<CateData> cateList = new ArrayList<>();
    /**
     * onNewIntent and onOptionsItemSelected loop over this list with for-each, so a listener that
     * adds or removes listeners inside onKeywordChanged would cause a
     * ConcurrentModificationException.
     */
    private ArrayList<KeywordListener> keywordListeners = new ArrayList<>();
    SearchResultAdapter pagerAdapter;
    @ViewInject(R.id.tab_layout)
    TabLayout tabLayout;
    @ViewInject(R.id.viewpager)
    ViewPager viewPager;
    @ViewInject(R.id.tv_gestureFrameLayout)
    GestureFrameLayout gestureLayout;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.top_bar_search)
    private ViewGroup searchBar;
    @ViewInject(R.id.keyword)
    private TextView keywordView;
    @Argument
    private String goodsId;
    @Argument
    private String cateId;
    //关键字
    @Argument
    private String keyword;

    /**
     * These overloads pass "" for the missing goodsId and cateId.
     */
    public static void start(final Context context, final String keyword) {
        start(context, keyword, "");
    }

    public static void start(final Context context, final String keyword, final String goodsId) {
        start(context, keyword, goodsId, "");
    }

    public static void start(final Context context, final String keyword, String goodsId, String cateId) {
        Bundle args = new Bundle();
        // With an empty keyword nothing is put in the bundle, so goodsId and cateId are dropped
        // too: start(ctx, "", "42") launches with no extras and onCreate reads null for all three.
        if (!TextUtils.isEmpty(keyword)) {
            args.putString("Keyword", keyword);
            args.putString("goodsId", goodsId);
            args.putString("cateId", cateId);
        }
        ActivityLauncher.start(context, SearchResultActivity.class, args);
    }

    //创建
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        gestureLayout.setControlView(toolbar);
        setSupportActionBar(toolbar);
        // Falls back to the intent extras only while keyword is still empty at this point.
        if (TextUtils.isEmpty(keyword)) {
            keyword = getIntent().getStringExtra("Keyword");//搜索关键字
            goodsId = getIntent().getStringExtra("goodsId");
            cateId = getIntent().getStringExtra("cateId");
        }
        //搜索条
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //打开搜索页
                SearchActivity.start(v.getContext(), keyword);
            }
        });
        //关键字
        keywordView.setText(keyword);

        // The adapter keeps a reference to cateList itself, so changing the list and calling
        // notifyDataSetChanged changes the pages.
        pagerAdapter = new SearchResultAdapter(getSupportFragmentManager(), cateList);
        //设置ViewPager
        viewPager.setAdapter(pagerAdapter);
        //设置TabLayout
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // With no categories, a single default CateData is added so the pager has one page, and
        // notifyDataSetChanged lets the pager and tabs pick it up.
        if (CollectionUtils.isEmpty(cateList)) {
            cateList.clear();
            cateList.add(new CateData(1, ""));
            pagerAdapter.notifyDataSetChanged();
        }
    }

    //处理最新的意图
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Unlike onCreate there is no empty check here, so a missing extra sets the field to null.
        keyword = getIntent().getStringExtra("Keyword");//搜索关键字
        goodsId = getIntent().getStringExtra("goodsId");
        cateId = getIntent().getStringExtra("cateId");
        keywordView.setText(keyword);
        // Listeners receive the keyword and goodsId; cateId is not passed on.
        for (KeywordListener listener : keywordListeners) {
            listener.onKeywordChanged(keyword, goodsId);
        }
    }

    //创建选线菜单
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    //菜单点击事件
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The search item re-sends the current keyword, so each registered page scrolls to the top
        // and reloads.
        if (item.getItemId() == R.id.search) {
            for (KeywordListener listener : keywordListeners) {
                listener.onKeywordChanged(keyword, goodsId);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    //开始
    @Override
    protected void onStart() {
        super.onStart();
    }

    //暂停
    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0 for both animations turns off the transition animation when the activity
        // pauses.
        overridePendingTransition(0, 0);
    }


    //停止
    @Override
    protected void onStop() {
        super.onStop();
    }

    //关键字
    public String getKeyword() {
        return keyword;
    }

    public void addKeywordListener(KeywordListener listener) {
        keywordListeners.add(listener);
    }

    public void removeKeywordListener(KeywordListener listener) {
        keywordListeners.remove(listener);
    }

    //关键字变化接口
    public interface KeywordListener {
        void onKeywordChanged(String keyword,String goodsId);
    }
}
