/*
 * Shows a splash screen after storage and phone-state permissions are granted. It picks one of
 * three layouts: a plain one-second splash, an image ad, or a video ad, chosen from stored screen
 * data and its time window. Ad layouts run a skip countdown that ticks once per second. The
 * countdown reaching zero, a skip tap or the back key leads to goToMain, either through handler
 * message 0 or directly. handleMessage uses the paused and pendingJump flags to hold the jump
 * until onResume while the activity is paused.
 */
package com.belrarel.app;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.belrarel.app.data.AppScreenData;
import com.belrarel.app.data.InitData;
import com.belrarel.app.main.MainActivity;
import com.weiliu.library.ViewInject;
import com.weiliu.library.util.PermissionRequester;
import com.weiliu.belrarel.R;

import java.io.File;

public class SplashActivity extends GyqActivity {

    @ViewInject(R.id.image)
    ImageView imageView;
    @ViewInject(R.id.videoView)
    VideoView videoView;
    @ViewInject(R.id.layout_skip)
    View skipLayout;
    @ViewInject(R.id.tv_skip)
    TextView skipText;

    @ViewInject(R.id.gg_background_layout)
    View ggBackgroundLayout;
    @ViewInject(R.id.background_layout)
    View backgroundLayout;

    /**
     * Kept so the click handlers and onBackPressed can cancel the countdown with removeCallbacks;
     * it stays null until a nonzero type is applied.
     */
    Runnable skipCountdown;

    private AppScreenData screenData;

    private boolean paused;
    /**
     * Set when message 0 arrives while paused; onResume clears it and performs the jump.
     */
    private boolean pendingJump;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppScreenData.update();
        // decideScreen runs here only when requestPermissions returns true; otherwise it waits for
        // onRequestPermissionsResult with request code 1.
        if (PermissionRequester.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                getString(R.string.need_permission_hint), 1))
            decideScreen();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Both permissions must be granted; if either is denied, the activity finishes
                // without showing any screen.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED &&
                        (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED))
                    decideScreen();
                else
                    finish();
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Type 0 is the plain splash, 1 an image, 2 a video; any other nonzero value shows only the
     * skip countdown over the ad background.
     */
    public void applyScreenType(final int type) {
        skipLayout.setVisibility(type != 0 ? View.VISIBLE : View.GONE);
        imageView.setVisibility(type == 0 || type == 1 ? View.VISIBLE : View.GONE);
        videoView.setVisibility(type == 2 ? View.VISIBLE : View.GONE);

        backgroundLayout.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        ggBackgroundLayout.setVisibility(type != 0 ? View.VISIBLE : View.GONE);

        switch (type) {
            case 0:
                // Message 0 reaches handleMessage after 1000 ms, which then goes to the next
                // screen.
                getHandler().sendEmptyMessageDelayed(0, 1000);
                break;
            case 1:
                Glide.with(this).load(new File(screenData.FilePath)).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling the countdown first stops it from posting message 0 after
                        // this path has already started main and finished.
                        skipLayout.removeCallbacks(skipCountdown);
                        MainActivity.start(SplashActivity.this);
                        UrlRouter.route(SplashActivity.this, screenData.ClickUrl);
                        screenData.clickReportUrl();
                        screenData.reportAppScreenLog(2);
                        finish();
                    }
                });
                break;
            case 2:
                videoView.setVideoPath(screenData.FilePath);
                // Returning true marks the error as handled, so VideoView shows no error dialog;
                // the countdown still ends the splash.
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        return true;
                    }
                });
                videoView.start();
                // Unlike the image click, this does not finish the activity or stop the countdown.
                videoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UrlRouter.route(SplashActivity.this, screenData.ClickUrl);
                        screenData.clickReportUrl();
                    }
                });
                break;
        }
        if (type != 0) {
            // Log code 1 is sent when an ad is shown; the image click sends 2.
            screenData.reportAppScreenLog(1);
            skipLayout.post(skipCountdown = new Runnable() {
                @Override
                public void run() {
                    // This changes screenData.SleepTime itself. With SleepTime 3, the label shows
                    // 3, 2, then 1 at one-second steps; at the fourth run the value is 0, so
                    // message 0 is sent. The decrement runs in both branches, leaving SleepTime at
                    // -1.
                    if (screenData.SleepTime > 0) {
                        skipText.setText(screenData.SleepTime + "s 跳过广告");
                        skipLayout.postDelayed(this, 1000);
                    } else
                        getHandler().sendEmptyMessageDelayed(0, 0);
                    screenData.SleepTime--;
                }
            });
            skipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    skipLayout.removeCallbacks(skipCountdown);
                    getHandler().sendEmptyMessageDelayed(0, 0);
                }
            });
        }
    }

    private void decideScreen() {
        InitData.update();
        screenData = AppScreenData.read();
        if (screenData != null) {
            long currentTimeInSeconds = System.currentTimeMillis() / 1000;
            // Both bounds are exclusive and in epoch seconds; missing data or a time outside the
            // window falls through to the plain splash.
            if (currentTimeInSeconds > screenData.StartTime && currentTimeInSeconds < screenData.EndTime) {
                applyScreenType(screenData.Type);
                return;
            }
        }
        applyScreenType(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (pendingJump) {
            pendingJump = false;
            goToMain();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void handleMessage(Message msg) {
        // While paused, defer the jump until the activity resumes
        if (paused)
            pendingJump = true;
        else
            goToMain();
    }

    @Override
    public void onBackPressed() {
        // When not finishing, the pending message 0 and the countdown are removed first, so only
        // one jump to the next screen happens.
        if (isFinishing())
            super.onBackPressed();
        else {
            getHandler().removeMessages(0);
            if (skipCountdown != null)
                skipLayout.removeCallbacks(skipCountdown);
            goToMain();
        }
    }

    private void goToMain() {
    	// launchIfNotShown returning false means main is started instead; finish runs either way.
    	if(!IntroActivity.launchIfNotShown(this))
    		MainActivity.start(this);
        finish();
    }

}
