/*
 * Builds the settings screen: logout with confirmation, cache size display and clearing, feedback,
 * version check, about and user agreement entries. onCreate reads the new-version flag from the
 * launching intent, sets visibilities, wires each click and finally starts a background task that
 * measures both cache directories. cacheTask is the state shared between measuring and clearing;
 * while it is non-null, a clear request only shows a wait toast. The cache text view also acts as
 * a status flag: clearing is blocked while it shows a status message rather than a size.
 */
package com.belrarel.app.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.GyqApplication;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.data.InitData;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.main.my.MyFragment;
import com.belrarel.app.update.UpdateActivity;
import com.belrarel.app.user.UserStore;
import com.belrarel.app.util.LoginRequiredClickListener;
import com.weiliu.library.Argument;
import com.weiliu.library.ViewInject;
import com.weiliu.library.task.Task;
import com.weiliu.library.task.TaskCallback;
import com.weiliu.library.task.TaskContext;
import com.weiliu.library.task.TaskHandle;
import com.weiliu.library.task.TaskResult;
import com.weiliu.library.task.TaskRunnable;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.library.util.FileUtils;
import com.weiliu.belrarel.R;

import java.text.DecimalFormat;

/**
 * 设置
 */
public class SettingActivity extends GyqActivity {

    /**
     * Filled from the "HaveNewVersion" extra; any non-zero value shows the new-version badge, 0
     * hides it.
     */
    @Argument
    int haveNewVersion;

    @ViewInject(R.id.rl_clean)
    private View clearCacheLayout;
    @ViewInject(R.id.tv_cache_size)
    private TextView cacheSizeText;

    @ViewInject(R.id.version_layout)
    private View versionLayout;
    @ViewInject(R.id.new_version)
    private View newVersionBadge;
    @ViewInject(R.id.tv_feedback)
    private View feedbackView;
    @ViewInject(R.id.tv_agreement)
    private View agreementView;
    @ViewInject(R.id.tv_about)
    private View aboutView;
    @ViewInject(R.id.tv_logout)
    private View logoutView;

    /**
     * Same as startWithVersion with 0, so the badge stays hidden.
     */
    public static void start(Context context) {
        startWithVersion(context, 0);
    }

    public static void startWithVersion(Context context, int haveNewVersion) {
        Bundle bundle = new Bundle();
        bundle.putInt("HaveNewVersion", haveNewVersion);
        ActivityLauncher.start(context, SettingActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // The extra is read directly from the intent here, defaulting to 0 when absent.
        if (getIntent() != null) {
            haveNewVersion = getIntent().getIntExtra("HaveNewVersion", 0);
        }

        if (UserStore.isLoggedIn()) {
            logoutView.setVisibility(View.VISIBLE);
        } else {
            logoutView.setVisibility(View.GONE);
        }

        newVersionBadge.setVisibility(haveNewVersion == 0 ? View.GONE : View.VISIBLE);

        logoutView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackClick("SettingClick", "退出登录");
                new AlertDialog.Builder(v.getContext()).setTitle(R.string.logout_hint_title)
                        .setMessage(R.string.logout_hint_msg)
                        .setPositiveButton(R.string.confirm,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Analytics.trackClick("SignOutClick", "确定");
                                        // Success and failure of logout both lead back to the My
                                        // tab, so the user leaves this screen whatever the result.
                                        UserStore.logout(new AlibcLoginCallback() {
                                            @Override
                                            public void onSuccess(int resultCode, String msg, String userId) {
                                                returnToMyTab();
                                            }

                                            @Override
                                            public void onFailure(int code, String msg) {
                                                returnToMyTab();
                                            }
                                        });
                                    }
                                })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Analytics.trackClick("SignOutClick", "取消");
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        });
        clearCacheLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackClick("SettingClick", "清除缓存");
                CharSequence text = cacheSizeText.getText();
                // Clearing is allowed only when the text holds a measured size. The no-cache,
                // measuring, clearing and failure messages all block it, which also keeps a second
                // clear from starting while one runs.
                if (!TextUtils.equals(text, getString(R.string.no_cache))
                        && !TextUtils.equals(text, getString(R.string.get_cache_waiting))
                        && !TextUtils.equals(text, getString(R.string.clear_cache_waiting))
                        && !TextUtils.equals(text, getString(R.string.get_cache_failed))) {
                    clearCache();
                }
            }
        });
        feedbackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackClick("SettingClick", "意见反馈");
                FeedbackActivity.start(v.getContext());
            }
        });
        versionLayout.setOnClickListener(new LoginRequiredClickListener() {
            @Override
            public void onLoggedInClick(View v) {
                Analytics.trackClick("SettingClick", "版本更新");
                UpdateActivity.checkUpdate(SettingActivity.this, true);
                // The badge is hidden as soon as an update check starts from here, whatever the
                // check finds.
                newVersionBadge.setVisibility(View.GONE);
            }
        });
        aboutView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackClick("SettingClick", "关于我们");
                AboutActivity.start(v.getContext());
            }
        });
        agreementView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without init data there is no agreement URL, so the tap does nothing.
                InitData initData = InitData.read();
                if (initData != null) {
                    UrlRouter.route(SettingActivity.this, initData.UserAgreementUrl);
                }
            }
        });
        loadCacheSize();
    }

    private void returnToMyTab() {
        // The static flag is set before MyFragment's tab is started, so the fragment sees it when
        // shown.
        MyFragment.autoRefresh = false;
        MainActivity.startWithTab(SettingActivity.this, MainActivity.Tab.MY_FRAGMENT);
    }

    private void clearCache() {
        // A non-null cacheTask means the size measurement has not finished, so deletion is refused
        // until its onComplete clears the handle.
        if (cacheTask != null) {
            Toast.makeText(this, R.string.wait_for_get_cache_size, Toast.LENGTH_SHORT).show();
        } else {
            // This task is not stored in cacheTask; the clearing message set in onStart is what
            // blocks repeat clicks through the text check.
            final Task<Void, Boolean> task = new Task<>();
            task.action = new TaskRunnable<Void, Boolean>() {
                @Override
                public TaskResult<Boolean> run(TaskContext taskContext, Void input) {
                    // Deletes the same two directories that loadCacheSize measures, external
                    // first, then internal.
                    FileUtils.deleteFile(GyqApplication.getInstance().getExternalCacheDir());
                    FileUtils.deleteFile(GyqApplication.getInstance().getCacheDir());
                    return new TaskResult<>(true);
                }
            };
            task.callback = new TaskCallback<Boolean>() {
                @Override
                public void onStart() {
                    super.onStart();
                    cacheSizeText.setText(R.string.clear_cache_waiting);
                }

                @Override
                public void onComplete(Boolean clearResult, Object tag, Throwable error) {
                    super.onComplete(clearResult, tag, error);
                    if (clearResult) {
                        cacheSizeText.setText(R.string.no_cache);
                    }
                }
            };
            getPageLoader().startTask(task);
        }
    }

    /**
     * Handle of the running size measurement, or null once it has completed; set from startTask
     * and cleared in its onComplete.
     */
    private TaskHandle cacheTask;

    private void loadCacheSize() {
        Task<Void, String> sizeTask = new Task<>();
        sizeTask.action = new TaskRunnable<Void, String>() {
            @Override
            public TaskResult<String> run(TaskContext taskContext, Void input) {
                try {
                    String state = Environment.getExternalStorageState();
                    // Poll until external storage settles into a usable or removed state
                    while (!TextUtils.equals(state, Environment.MEDIA_MOUNTED_READ_ONLY)
                            && !TextUtils.equals(state, Environment.MEDIA_MOUNTED)
                            && !TextUtils.equals(state, Environment.MEDIA_REMOVED)) {
                        Thread.sleep(500);
                        state = Environment.getExternalStorageState();
                    }
                    long size = FileUtils.getSize(GyqApplication.getInstance().getExternalCacheDir(), true)
                            + FileUtils.getSize(GyqApplication.getInstance().getCacheDir(), true);
                    // Divides by 1024 until the value drops below 1024 and takes the unit reached.
                    // For example, 1,572,864 bytes becomes 1536, then 1.5, giving "1.50M", and 500
                    // bytes gives "500.00B". A value still at or above 1024 after the G step is
                    // labelled "T".
                    String[] units = new String[]{"B", "K", "M", "G"};
                    float fsize = size;
                    DecimalFormat df = new DecimalFormat("0.00");
                    String unit = null;
                    for (String s : units) {
                        if (fsize < 1024f) {
                            unit = s;
                            break;
                        }
                        fsize = fsize / 1024f;
                    }
                    if (unit == null) {
                        unit = "T";
                    }
                    String sizeStr = df.format(fsize) + unit;
                    return new TaskResult<>(sizeStr);
                } catch (InterruptedException ex) {
                    return null;
                }
            }
        };

        sizeTask.callback = new TaskCallback<String>() {
            @Override
            public void onComplete(String result, Object tag, Throwable error) {
                super.onComplete(result, tag, error);
                // Any null result shows the failure message, which also blocks clearing through
                // the text check.
                String sizeStr = result == null ? getString(R.string.get_cache_failed) : result;
                cacheSizeText.setText(sizeStr);
                // Clearing the handle here is what lets a later clear request go ahead.
                cacheTask = null;
            }
        };
        // The returned handle marks the measurement as running until onComplete resets it.
        cacheTask = getPageLoader().startTask(sizeTask);
    }
}
