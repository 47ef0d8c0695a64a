/*
 * Shows one web page in a SpareWebviewFragment, with a choice of two home bars and a title that
 * the fragment fills in. start packs the url and nav flag into a bundle, and onCreate reads them
 * back before wiring the bars and loading the page. Both home buttons close the screen. Back from
 * the task root reopens the main screen.
 */
package com.belrarel.app.web;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrarel.app.BaseActivity;
import com.belrarel.app.main.MainActivity;
import com.weiliu.library.Argument;
import com.weiliu.library.ViewInject;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.belrarel.R;

public class SpareWebviewActivity extends BaseActivity {

    private SpareWebviewFragment fragment;

    @ViewInject(R.id.foreground_home)
    private View foregroundHomeView;

    @ViewInject(R.id.background_home)
    private View backgroundHomeView;

    @ViewInject(R.id.background)
    private View backgroundView;

    @ViewInject(R.id.foreground)
    private View foregroundView;

    @ViewInject(R.id.foreground_title)
    private TextView titleView;

    @Argument
    String url;

    @Argument
    boolean navShown;

    /**
     * The bundle keys "url" and "navShow" must match the extra names that onCreate reads back.
     */
    public static void start(Context context, String url, boolean navShow){
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("navShow", navShow);
        ActivityLauncher.start(context, SpareWebviewActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spare_webview);
        // Extras are read only on first creation, and a missing navShow counts as false. After
        // recreation the @Argument fields keep their values, yet loadUrl still runs each time.
        if (savedInstanceState == null) {
            url = getIntent().getStringExtra("url");
            navShown = getIntent().getBooleanExtra("navShow",false);
        }

        // The fragment is declared in the layout, so this lookup must follow setContentView and
        // come before loadUrl uses it.
        fragment = (SpareWebviewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);

        initViews();
        loadUrl();
    }

    private void initViews(){
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        foregroundHomeView.setOnClickListener(closeListener);
        backgroundHomeView.setOnClickListener(closeListener);
        // Exactly one bar shows: true makes the foreground bar visible and removes the background
        // one, and false does the reverse.
        foregroundView.setVisibility(navShown ? View.VISIBLE : View.GONE);
        backgroundView.setVisibility(navShown ? View.GONE : View.VISIBLE);
    }

    private void loadUrl() {
        fragment.setUrl(url, true);
    }

    public void setTitleText(String text){
        titleView.setText(text);
    }

    @Override
    public void onBackPressed() {
        // When nothing is below this screen, go back to the main screen instead of leaving the app
        if(isTaskRoot()){
            MainActivity.start(this);
            // Finishing after starting the main screen keeps this page out of the back stack
            // beneath it.
            finish();
            return;
        }
        super.onBackPressed();
    }
}
