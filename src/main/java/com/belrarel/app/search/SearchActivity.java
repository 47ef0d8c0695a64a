/*
 * Runs the search input screen. Every change to the input text goes to updateKeyword, which shows
 * NoKeywordResultFragment in the panel while the text is empty and KeywordResultFragment
 * otherwise. An existing fragment is reused by its class-name tag and passed the new keyword.
 * Submitting through the keyboard's search action or the search menu item calls search, which
 * saves the keyword to history, finishes this screen and opens SearchResultActivity. Hosted
 * fragments call search directly, and a new intent with a keyword refills the input in place.
 */
package com.belrarel.app.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrarel.app.GyqActivity;
import com.belrarel.app.db.SearchHistoryDb;
import com.weiliu.library.ViewInject;
import com.weiliu.library.Argument;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.library.widget.SimpleTextWatcher;
import com.weiliu.belrarel.R;

import java.util.Collections;

public class SearchActivity extends GyqActivity {
    @Argument
    private String keyword;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.input_app_name)
    private EditText inputEdit;
    @ViewInject(R.id.clear)
    private View clearButton;

    /**
     * A null or empty keyword adds no extra, so onCreate starts with the no-keyword fragment.
     */
    public static void start(Context context, String keyword) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(keyword)) {
            bundle.putString("Keyword", keyword);
        }
        ActivityLauncher.start(context, SearchActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        setSupportActionBar(toolbar);
        // Falls back to the intent extra only when the injected argument left the field empty.
        if (TextUtils.isEmpty(keyword)) {
            keyword = getIntent().getStringExtra("Keyword");
        }
        // The text watcher is not attached yet, so filling the input here does not call
        // updateKeyword. The explicit call at the end of onCreate does that instead.
        if (!TextUtils.isEmpty(keyword)) {
            inputEdit.getText().clear();
            inputEdit.getText().append(keyword);
        }

        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing "a" into an empty input swaps in KeywordResultFragment. Typing "b" next
                // gives "ab", finds that fragment by tag and calls its setKeyword.
                updateKeyword(s.toString());
            }
        });
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Surrounding spaces are trimmed, so input of only spaces ends up empty and
                    // search refuses it.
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
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The watcher is attached by now, so clearing and appending each pass through
        // updateKeyword as well.
        String keyword = intent.getStringExtra("Keyword");
        if (!TextUtils.isEmpty(keyword)) {
            inputEdit.getText().clear();
            inputEdit.getText().append(keyword);
        }
        updateKeyword(keyword);
    }

    public void search(String keyword) {
        // An empty keyword only shows a toast and saves nothing.
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(this, R.string.pls_input_keyword, Toast.LENGTH_SHORT).show();
            return;
        }
        //保存历史
        SearchHistoryDb.saveSearchHistory(Collections.singletonList(keyword), true, true);
        // This screen finishes before the results open, so going back from the results does not
        // return here.
        finish();
        SearchResultActivity.start(this, keyword);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search:
                // Same trimmed submit path as the keyboard's search action.
                String keyword = inputEdit.getText().toString().trim();
                search(keyword);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //去掉动画
        overridePendingTransition(0, 0);
    }

    public void updateKeyword(String keyword) {
        this.keyword = keyword;
        // Both null and "" select NoKeywordResultFragment; any other text selects
        // KeywordResultFragment.
        showFragment(TextUtils.isEmpty(this.keyword) ? NoKeywordResultFragment.class : KeywordResultFragment.class);
    }

    private void showFragment(Class<? extends SearchResultFragment> fragmentClass) {
        FragmentManager fm = getSupportFragmentManager();
        // The class name is the tag, so a fragment of the same class already in the manager is
        // found again and only receives the new keyword.
        String tag = fragmentClass.getName();
        SearchResultFragment fragment = (SearchResultFragment) fm.findFragmentByTag(tag);
        if (fragment != null) {
            fragment.setKeyword(keyword);
        } else {
            FragmentTransaction transaction = fm.beginTransaction();
            Bundle bundle = new Bundle();
            // KeywordResultFragment reads this "keyword" key when its view is created. Because
            // replace takes the panel from the other fragment, switching back later creates a new
            // instance.
            if (keyword != null) {
                bundle.putString("keyword", keyword);
            }
            fragment = (SearchResultFragment) Fragment.instantiate(this, tag, bundle);
            transaction.replace(R.id.panel, fragment, tag);
            transaction.commit();
        }
    }
}
