/*
 * Fills the search page shown while no keyword is typed. It shows up to ten recent history
 * keywords, a delete control, a help view when history is empty, and a hot-search list from the
 * Search/searchHot API that the next control reloads. History is read through a page-loader task
 * into showHistory, while refreshHistory counts the whole history to switch between the help and
 * history views. Rows in both lists are TextViews sized by ListViewUtils.ensureChildCount and
 * bound in place. Tapping a row goes through search.
 */
package com.belrarel.app.search;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrarel.app.ApiCallback;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.db.SearchHistoryDb;
import com.belrarel.app.search.data.HotHistoryData;
import com.belrarel.app.search.data.HotHistoryItemData;
import com.weiliu.library.ViewInject;
import com.weiliu.library.task.Task;
import com.weiliu.library.task.TaskCallback;
import com.weiliu.library.task.TaskContext;
import com.weiliu.library.task.TaskResult;
import com.weiliu.library.task.TaskRunnable;
import com.weiliu.library.util.CollectionUtils;
import com.weiliu.library.util.ListViewUtils;
import com.weiliu.belrarel.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NoKeywordResultFragment extends SearchResultFragment {

    @ViewInject(R.id.help)
    private View helpView;
    @ViewInject(R.id.history)
    private View historyView;
    @ViewInject(R.id.search_history_layout)
    private ViewGroup historyLayout;
    @ViewInject(R.id.hot_search_layout)
    private ViewGroup hotSearchLayout;
    @ViewInject(R.id.delete_history)
    private View deleteHistoryView;
    @ViewInject(R.id.next)
    private View nextView;
    @ViewInject(R.id.hot_search_label)
    TextView hotSearchLabel;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_no_keyword, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Writes an empty list to the history store and clears the rows at once. refreshHistory
        // then re-reads the store to switch to the help view.
        deleteHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> list = new ArrayList<String>();
                SearchHistoryDb.saveSearchHistory(list, false, false);
                showHistory(list);
                refreshHistory();
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHotSearch();
            }
        });
        // These calls fill the rows only; the help and history views are switched only by
        // refreshHistory.
        loadHistory();
        loadHotSearch();
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        // Each time the fragment becomes visible the history is re-read, picking up searches saved
        // elsewhere.
        if (visible) {
            refreshHistory();
        }
    }

    private void refreshHistory() {
        // The full history is loaded only to count it. Zero entries hides the history block and
        // shows help, and any other count does the reverse; loadHistory then shows the first ten.
        List<String> list = SearchHistoryDb.loadSearchHistory(Integer.MAX_VALUE);
        int count = CollectionUtils.size(list);
        historyView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        helpView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        loadHistory();
    }


    private void loadHistory() {
        // The database read runs as a task through the page loader, and its result, up to ten
        // keywords, reaches showHistory in onComplete.
        Task<Void, List<String>> request = new Task<>();
        request.action = new TaskRunnable<Void, List<String>>() {
            @Override
            public TaskResult<List<String>> run(TaskContext context, Void input) {
                return new TaskResult<List<String>>(SearchHistoryDb.loadSearchHistory(10));
            }
        };
        request.callback = new TaskCallback<List<String>>() {
            @Override
            public void onComplete(List<String> result, Object tag, Throwable error) {
                // Called whether or not an error occurred, with whatever result the task produced.
                showHistory(result);
            }
        };
        getPageLoader().startTask(request);
    }

    /**
     * Sizes historyLayout to one child per keyword, then sets each child's text and click handler.
     * An empty list hides the delete control and removes every row.
     */
    private void showHistory(List<String> list) {
        int count = CollectionUtils.size(list);
        if (CollectionUtils.isEmpty(list)) {
            deleteHistoryView.setVisibility(View.GONE);
            ListViewUtils.ensureChildCount(historyLayout, 0, R.layout.history_keyword_item);
            return;
        } else {
            deleteHistoryView.setVisibility(View.VISIBLE);
            ListViewUtils.ensureChildCount(historyLayout, count, R.layout.history_keyword_item);
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                // History rows pass an empty url, so outside SearchActivity they always open
                // SearchResultActivity.
                search(tv.getText().toString(), "");
            }
        };
        for (int i = 0; i < count; i++) {
            TextView tv = (TextView) historyLayout.getChildAt(i);
            tv.setText(list.get(i));
            tv.setOnClickListener(clickListener);
        }
    }

    /**
     * Nothing to update, because this fragment's content does not depend on the keyword.
     */
    @Override
    public void setKeyword(String keyword) {
    }

    /**
     * With SearchActivity as host, the keyword goes to its search and url is not used. Otherwise
     * the keyword is saved to history first. An empty url then opens SearchResultActivity, while a
     * non-empty one, from a hot-search row, is passed to UrlRouter instead.
     */
    private void search(String keyword, String url) {
        FragmentActivity activity = getActivity();
        if (activity instanceof SearchActivity) {
            ((SearchActivity) activity).search(keyword);
        } else {
            //保存历史
            SearchHistoryDb.saveSearchHistory(Collections.singletonList(keyword), true, true);
            if (TextUtils.isEmpty(url)) {
                SearchResultActivity.start(getActivity(), keyword);
            } else {
                //热搜
                UrlRouter.route(getActivity(), url);
            }
        }
    }

    private void loadHotSearch() {
        // Only onSuccess fills the list; the empty onCache means cached replies are not shown.
        // Each tap on the next control replaces the rows again.
        ApiRequest request = new ApiRequest("Search", "searchHot");
        getPageLoader().startRequest(request, new ApiCallback<HotHistoryData>() {
            @Override
            public void onSuccess(HotHistoryData data, String message) {
                showHotSearch(data.List);
                hotSearchLabel.setText(data.Title);
            }

            @Override
            public void onCache(HotHistoryData data) {
            }
        });
    }

    /**
     * Hot-search rows reuse the history item layout, so their color and background are set here
     * for each row. Each row's tag holds its item's Url for the click listener.
     */
    private void showHotSearch(List<HotHistoryItemData> list) {
        if (CollectionUtils.isEmpty(list)) {
            ListViewUtils.ensureChildCount(hotSearchLayout, 0, R.layout.history_keyword_item);
            return;
        }
        int count = CollectionUtils.size(list);
        ListViewUtils.ensureChildCount(hotSearchLayout, count, R.layout.history_keyword_item);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                // The tag is read back as the url, so a row whose item has a Url routes there when
                // the host is not SearchActivity.
                search(tv.getText().toString(), (String) tv.getTag());
                // The click is tracked after search returns, with the row text as the value.
                Analytics.trackClick("SearchKeywordClick", tv.getText().toString());
            }
        };
        for (int i = 0; i < count; i++) {
            HotHistoryItemData data = list.get(i);
            TextView tv = (TextView) hotSearchLayout.getChildAt(i);
            tv.setTag(data.Url);
            tv.setText(data.Text);
            tv.setTextColor(getResources().getColor(R.color.ff3300));
            tv.setBackground(getResources().getDrawable(R.drawable.rect_11_5dp_fff2f2));
            tv.setOnClickListener(clickListener);
        }
    }
}
