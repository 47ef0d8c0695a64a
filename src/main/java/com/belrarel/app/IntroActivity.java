/*
 * Shows the first-run intro: an auto-scrolling pager of four images with a page indicator and a
 * bouncing go button. launchIfNotShown starts it only while the INTRO_HAS_SHOWN flag is unset, and
 * finishIntro sets that flag, starts MainActivity and closes the intro. Back presses are ignored,
 * so the go button is the only way out.
 */
package com.belrarel.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.belrarel.app.main.MainActivity;
import com.weiliu.library.RootApplication;
import com.weiliu.library.ViewInject;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.library.util.DensityUtils;
import com.weiliu.library.util.SharedPrefs;
import com.weiliu.library.viewpagerindicator.CirclePageIndicator;
import com.weiliu.library.widget.AutoScrollViewPager;
import com.weiliu.library.widget.ListPagerAdapter;
import com.weiliu.belrarel.R;

import java.util.Arrays;
import java.util.List;

public class IntroActivity extends GyqActivity {

    @ViewInject(R.id.go)
    View goButton;
    @ViewInject(R.id.viewpager)
    private AutoScrollViewPager viewPager;
    @ViewInject(R.id.indcator)
    private CirclePageIndicator indicator;
    private final List<Integer> introImages = Arrays.asList(
            R.drawable.intro_new1, R.drawable.intro_new2, R.drawable.intro_new3, R.drawable.intro_new4);
    private ListPagerAdapter<Integer> introAdapter;

    /**
     * Returns true only when it started the intro; false means the flag was already set.
     */
    public static boolean launchIfNotShown(Context context) {
        boolean hasShown = SharedPrefs.getInstance().get(getShownKey(), false);
        if (hasShown) {
            return false;
        } else {
            ActivityLauncher.start(context, IntroActivity.class);
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // disable back operation
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero resource ids turn off the enter and exit transition animations; onPause does the
        // same.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_intro);
        // On API 21 and above the status bar is made translucent, so the intro images can extend
        // under it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishIntro();
            }
        });

        // Moves the button up by 5 dp over 400 ms and back again, repeating forever, which gives
        // the bouncing hint.
        TranslateAnimation goAnim = new TranslateAnimation(0, 0, 0, -DensityUtils.dpToPx(RootApplication.getAppContext(), 5));
        goAnim.setRepeatMode(Animation.REVERSE);
        goAnim.setDuration(400);
        goAnim.setRepeatCount(Animation.INFINITE);
        goAnim.setInterpolator(new AccelerateInterpolator());
        goButton.setAnimation(goAnim);
        goAnim.startNow();

        initViewPager();

    }

    private void initViewPager() {
        // Pages switch every 2000 ms; each page is an ImageView inflated from ad_image_item that
        // shows one drawable id from introImages.
        viewPager.setInterval(2000);
        introAdapter = new ListPagerAdapter<Integer>(introImages) {
            @Override
            protected View onCreateItemView(LayoutInflater inflater, ViewGroup parent, Integer element, int position) {
                ImageView imageView = (ImageView) inflater.inflate(R.layout.ad_image_item, parent, false);
                imageView.setImageResource(element);
                return imageView;
            }
        };
        viewPager.setAdapter(introAdapter);
        indicator.setViewPager(viewPager);
    }


    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    private void finishIntro() {
        // The flag is written before leaving, so later launchIfNotShown calls return false.
        SharedPrefs.getInstance().put(getShownKey(), true);
        MainActivity.start(this);
        finish();
    }

    private static String getShownKey() {
        return "INTRO_HAS_SHOWN";
    }
}
