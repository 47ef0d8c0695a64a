/*
 * Runs a search input screen much like SearchActivity: input changes go to updateKeyword, which
 * shows NoKeywordResultFragment or KeywordResultFragment in the panel and passes it the keyword.
 * The search button or the keyboard search action saves the keyword and opens
 * SearchResultActivity, while this screen stays open. The class extends GyqActivity rather than
 * SearchActivity, so the hosted fragments do not call its search. Instead they save history and
 * open results themselves. Finishing also hides the soft keyboard.
 */
package com.belrarel.app.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrarel.app.GyqActivity;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.db.SearchHistoryDb;
import com.weiliu.library.Argument;
import com.weiliu.library.ViewInject;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.library.util.Utility;
import com.weiliu.library.widget.SimpleTextWatcher;
import com.weiliu.belrarel.R;

import java.util.Collections;

public class SearchEntranceActivity extends GyqActivity {
    @Argument
    private String keyword;
    @ViewInject(R.id.input_app_name)
    private EditText inputEdit;
    @ViewInject(R.id.clear)
    private View clearButton;
    @ViewInject(R.id.search)
    private View searchButton;
    @ViewInject(R.id.foreground_back)
    private View backButton;

    public static boolean visible;

    public static void start(Context context) {
        ActivityLauncher.start(context, SearchEntranceActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_search);
        // The input is filled before the text watcher is attached, so updateKeyword is called
        // explicitly at the end of onCreate.
        if (!TextUtils.isEmpty(keyword)) {
            inputEdit.getText().clear();
            inputEdit.getText().append(keyword);
        }

        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateKeyword(s.toString());
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String keyword = inputEdit.getText().toString().trim();
                search(keyword);
                // The click event is tracked even when search rejects an empty keyword.
                Analytics.trackEvent("SearchClick");
            }
        });

        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimmed the same way as the search button, so input of only spaces is
                    // refused.
                    String keyword = inputEdit.getText().toString().trim();
                    search(keyword);
                    return true;
                }
                return false;
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEdit.getText().clear();
            }
        });

        updateKeyword(keyword);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is requested on every resume, including the return from the results screen.
        inputEdit.requestFocus();
    }

    public void search(String keyword) {
        // An empty keyword only shows a toast and saves nothing.
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(this, R.string.pls_input_keyword, Toast.LENGTH_SHORT).show();
            return;
        }
        //保存历史
        SearchHistoryDb.saveSearchHistory(Collections.singletonList(keyword), true, true);
        // Unlike SearchActivity.search, this does not finish, so going back from the results lands
        // here with the input kept.
        SearchResultActivity.start(this, keyword);
    }

    public void updateKeyword(String keyword) {
        this.keyword = keyword;
        // Both null and "" select NoKeywordResultFragment; any other text selects
        // KeywordResultFragment.
        showFragment(TextUtils.isEmpty(this.keyword) ? NoKeywordResultFragment.class : KeywordResultFragment.class);
    }

    private void showFragment(Class<? extends SearchResultFragment> fragmentClass) {
        FragmentManager fm = getSupportFragmentManager();
        // The class-name tag lets a fragment already in the manager be found again and only
        // receive the new keyword.
        String tag = fragmentClass.getName();
        SearchResultFragment fragment = (SearchResultFragment) fm.findFragmentByTag(tag);
        if (fragment != null) {
            fragment.setKeyword(keyword);
        } else {
            FragmentTransaction transaction = fm.beginTransaction();
            Bundle bundle = new Bundle();
            // KeywordResultFragment reads this "keyword" argument when its view is created.
            if (keyword != null) {
                bundle.putString("keyword", keyword);
            }
            fragment = (SearchResultFragment) Fragment.instantiate(this, tag, bundle);
            transaction.replace(R.id.panel, fragment, tag);
            transaction.commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The soft keyboard is hidden after super.finish, on every path that closes the screen
        // through finish.
        Utility.hideSoftInput(this, inputEdit);
    }
}
