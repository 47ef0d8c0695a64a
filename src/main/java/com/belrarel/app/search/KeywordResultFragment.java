/*
 * Shows keyword suggestions as the user types. Each keyword change cancels the previous request
 * and starts a delayed HTTP call to the server's /sug endpoint. Its JSONP reply is cut down to its
 * JSON object and turned into SuggestData entries. The parsed list replaces suggestions, and the
 * RecyclerView adapter reads that field directly. Tapping a row hands the text to a hosting
 * SearchActivity; under any other host, the fragment saves the text to search history and opens
 * SearchResultActivity itself.
 */
package com.belrarel.app.search;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrarel.app.ApiCallback;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.db.SearchHistoryDb;
import com.belrarel.app.search.data.SuggestData;
import com.weiliu.library.Argument;
import com.weiliu.library.ErrorLogger;
import com.weiliu.library.ViewInject;
import com.weiliu.library.json.JsonVoid;
import com.weiliu.library.task.TaskHandle;
import com.weiliu.library.task.http.HttpRequest;
import com.weiliu.library.task.http.HttpResponseObject;
import com.weiliu.library.task.http.HttpTask;
import com.weiliu.library.task.http.HttpTaskFactory;
import com.weiliu.library.task.http.HttpTraceObject;
import com.weiliu.library.util.CollectionUtils;
import com.weiliu.library.widget.PerformanceAdapter;
import com.weiliu.library.widget.ViewByIdHolder;
import com.weiliu.belrarel.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeywordResultFragment extends SearchResultFragment {
    /**
     * Replaced as a whole by each parsed reply; the adapter indexes into it and counts it with
     * CollectionUtils.size.
     */
    @Argument
    private List<SuggestData> suggestions;
    @Argument
    private String keyword;
    @ViewInject(R.id.recycle_view)
    private RecyclerView recyclerView;
    /**
     * Handle of the last started suggestion task, kept so the next loadSuggestions call can cancel
     * it first.
     */
    private TaskHandle request;

    private ResultAdapter adapter;

    /**
     * One listener is shared by every row, and the tapped row's own text is the keyword searched.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            FragmentActivity activity = getActivity();
            String keyword = tv.getText().toString();
            // SearchActivity.search saves the history itself and finishes. SearchEntranceActivity
            // extends GyqActivity rather than SearchActivity, so under it this takes the else
            // branch.
            if (activity instanceof SearchActivity) {
                ((SearchActivity) activity).search(keyword);
            } else {
                //保存历史
                SearchHistoryDb.saveSearchHistory(Collections.singletonList(keyword), true, true);
                SearchResultActivity.start(getActivity(), keyword);
            }
        }
    };

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_keyword, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.line_horizontal_ddd));
        recyclerView.addItemDecoration(itemDecoration);
        // The adapter is created before loadSuggestions runs, because the reply handler calls
        // adapter.notifyDataSetChanged.
        adapter = new ResultAdapter();
        recyclerView.setAdapter(adapter);
        // A load starts here only while the field is still null, using the "keyword" argument,
        // which showFragment puts only for a non-null keyword. Later changes arrive through
        // setKeyword.
        if (keyword == null) {
            keyword = getArguments().getString("keyword");
            loadSuggestions();
        }
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        loadSuggestions();
    }

    private void loadSuggestions() {

        // Cancelling the earlier task keeps a slower reply for an older keyword from replacing the
        // list.
        if (request != null) {
            getPageLoader().cancel(request);
        }
        // The reply is wrapped in the jsonp6 callback, so onComplete strips that wrapper before
        // parsing.
        String url = ApiRequest.serverUrl() + "/sug?q=" + Uri.encode(keyword) + "&code=utf-8&area=c2c&nick=%E7%8E%A9%E5%85%B7&sid=null&callback=jsonp6";
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(url);
        // Parsing works on the raw trace text in onComplete. The typed JsonVoid callbacks below
        // stay empty.
        HttpTask task = HttpTaskFactory.create(getContext(), httpRequest.getUrl(), httpRequest.getParams(), new ApiCallback<JsonVoid>() {
            @Override
            public void onComplete(HttpResponseObject httpResponseObject, Object result, Throwable error) {
                // Any failure here is only logged and leaves the current list as it is. That
                // includes a wrong result type, a reply without "{", and malformed JSON.
                try {
                    HttpTraceObject httpTraceObject = (HttpTraceObject) result;
                    String response = httpTraceObject.getResponse();
                    ErrorLogger.log("onPostExecute = " + response);
                    // Keeps the text from the first "{" up to, but not including, the last
                    // character. For jsonp6({"result":[["ab","3"]]}) the start is 7 and the
                    // closing ")" is dropped, leaving {"result":[["ab","3"]]}.
                    int start = response.indexOf("{");
                    int end = response.length() - 1;
                    response = response.substring(start, end);

                    JSONObject json = new JSONObject(response);
                    JSONArray results = json.getJSONArray("result");
                    List<SuggestData> list = new ArrayList<>();
                    for (int i = 0; i < results.length(); i++) {
                        // Each entry is itself an array, and only its first element is used, as
                        // the suggestion text.
                        JSONArray entry = results.getJSONArray(i);
                        String keyword = entry.getString(0);
                        SuggestData suggestData = new SuggestData();
                        suggestData.Keyword = keyword;
                        list.add(suggestData);
                    }
                    // The whole list is swapped, then the adapter redraws every row.
                    suggestions = list;
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

            @Override
            public void onFailure(JsonVoid data, int errorType, int errorCode, String message, Throwable error) {
                super.onFailure(data, errorType, errorCode, message, error);
            }

            @Override
            public void onCache(JsonVoid data) {
            }

            @Override
            public void onSuccess(JsonVoid data, String message) {
            }
        });
        // debounce the suggestion request while typing
        task.delay = 200L;
        // The returned handle replaces the previous one, ready for cancellation on the next call.
        request = getPageLoader().startTask(task);
    }

    /**
     * Reads suggestions from the fragment on every bind and count, so it holds no data of its own.
     */
    private class ResultAdapter extends PerformanceAdapter<ViewByIdHolder> {
        @Override
        public ViewByIdHolder onCreateViewHolder(ViewGroup parent, int type) {
            View itemView = getLayoutInflater().inflate(R.layout.keyword_item, parent, false);
            return new ViewByIdHolder(itemView);
        }

        @Override
        public void bindItem(ViewByIdHolder holder, int position, boolean isTouchIdle, List<Object> payloads) {
            // The item layout's root view is the TextView itself, which the click listener also
            // casts.
            TextView tv = (TextView) holder.itemView;
            tv.setText(suggestions.get(position).Keyword);
            tv.setOnClickListener(itemClickListener);
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(suggestions);
        }
    }
}
