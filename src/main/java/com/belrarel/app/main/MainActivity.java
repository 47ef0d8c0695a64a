/*
 * Hosts the bottom tab bar defined by Tab and swaps one MainFragment per tab by hiding and showing
 * fragments. onCreate reads the "tab" and "Url" extras only on a fresh start, routes any URL,
 * builds the tab views and selects a tab; onNewIntent does the same for a reused instance. Each
 * onResume refreshes the task hint and homeVisible and, when logged in, queries Alipay info.
 * Unless a URL is pending, it then syncs the notification switch and starts a clipboard check.
 * That check, and also switching tabs, goes through handleTabSelection, which shows at most one
 * tab-specific dialog or falls back to a server dialog request.
 */
package com.belrarel.app.main;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrarel.app.ApiCallback;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.GyqApplication;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.data.AlipayData;
import com.belrarel.app.data.DialogData;
import com.belrarel.app.data.InitData;
import com.belrarel.app.dialog.BindTaobaoDialogFragment;
import com.belrarel.app.dialog.HintOpenNotificationDialogFragment;
import com.belrarel.app.dialog.LoginDialogFragment;
import com.belrarel.app.dialog.News0YuanGouDialogFragment;
import com.belrarel.app.main.groupBooking.GroupBookingFragment;
import com.belrarel.app.main.home.HomeFragment;
import com.belrarel.app.main.my.MyFragment;
import com.belrarel.app.main.taskCentre.TaskCentreFragment;
import com.belrarel.app.push.PushRegistrar;
import com.belrarel.app.service.TklService;
import com.belrarel.app.user.LoginActivity;
import com.belrarel.app.user.UserStore;
import com.belrarel.app.util.NotificationHelper;
import com.belrarel.app.util.TaobaoHelper;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.Argument;
import com.weiliu.library.ErrorLogger;
import com.weiliu.library.ViewInject;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.library.util.CollectionUtils;
import com.weiliu.library.util.ListViewUtils;
import com.weiliu.library.util.SharedPrefs;
import com.weiliu.library.util.Utility;
import com.weiliu.belrarel.R;

public class MainActivity extends GyqActivity {
    /**
     * This flag is static and is rewritten in onPause, onResume and selectTab; it is true only
     * while the home tab is selected and the activity is resumed.
     */
    public static boolean homeVisible = true;
    @Argument
    private int currentTab = -1;
    @ViewInject(R.id.tabHost)
    private ViewGroup tabHost;
    @ViewInject(R.id.task_center_hint)
    View taskCenterHint;
    public MainFragment currentFragment;
    /**
     * The fragment shown last: selectTab hides it in the next transaction, and tapping the current
     * tab again refreshes it.
     */
    @Argument
    private MainFragment previousFragment;
    private boolean exitPending;
    /**
     * Because this is static, only the first dialog request in the process sends the "init" event,
     * even across activity instances.
     */
    private static boolean firstDialogRequest = true;
    /**
     * A URL taken from the launch intent. The next onResume consumes it by skipping the
     * notification and clipboard steps once.
     */
    private String pendingUrl;

    @Argument
    private AlipayData alipayData;

    /**
     * The declaration order sets each ordinal, which is used as the tab's child index in tabHost
     * and as the value of currentTab. dialogId is sent as the Event of loadTabDialog.
     */
    public enum Tab {
        HOME_FRAGMENT(HomeFragment.class, R.string.home_fragment_name, R.drawable.selector_home_fragment, "page_index"),
        TASK_CENTRE_FRAGMENT(TaskCentreFragment.class, R.string.task_centre_fragment_name, R.drawable.select_task_center_fragment, "task_centre"),
        GROUP_BOOKING_FRAGMENT(GroupBookingFragment.class, R.string.group_booking_fragment_name, R.drawable.selector_group_booking, "page_group_booking"),
        MY_FRAGMENT(MyFragment.class, R.string.my_fragment_name, R.drawable.selector_my_fragment, "page_me");

        final Class<? extends MainFragment> fragmentClass;
        final int label;
        final int icon;
        final String dialogId;

        Tab(Class<? extends MainFragment> fragmentClass, int label, int icon, String dialogId) {
            this.fragmentClass = fragmentClass;
            this.label = label;
            this.icon = icon;
            this.dialogId = dialogId;
        }
    }


    public static void start(Context context) {
        startWithTab(context, Tab.HOME_FRAGMENT);
    }

    public static void startWithUrl(Context context, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("Url", url);
        // A new instance reads the extras in onCreate, and a reused instance receives them in
        // onNewIntent.
        ActivityLauncher.start(context, MainActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public static void startWithTab(Context context, Tab tab) {
        Bundle bundle = new Bundle();
        // The tab is passed by name so that Tab.valueOf can reverse it; a name that is not a
        // constant makes valueOf throw IllegalArgumentException.
        bundle.putString("tab", tab.name());
        ActivityLauncher.start(context, MainActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    protected void onPause() {
        super.onPause();
        homeVisible = false;
        // Cancels any pending clipboard retry, so the check never runs while the activity is
        // paused.
        tabHost.removeCallbacks(clipboardChecker);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // A translucent status bar lets the content draw underneath it.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }


        ErrorLogger.log("savedInstanceState = " + savedInstanceState);

        int newTab = currentTab;

        // On recreation the extras are not read again, so the URL is not routed a second time and
        // the tab comes from currentTab.
        if (savedInstanceState == null) {
            String tab = getIntent().getStringExtra("tab");
            pendingUrl = getIntent().getStringExtra("Url");

            ErrorLogger.log("urlExtra = " + pendingUrl);

            if (!TextUtils.isEmpty(tab)) {
                newTab = Tab.valueOf(tab).ordinal();
            }

            if (!TextUtils.isEmpty(pendingUrl)) {
                UrlRouter.route(this, pendingUrl);
            }
        }

        PushRegistrar.register(this);

        setupTabs();

        // With no tab chosen, the first tab, HOME_FRAGMENT, is selected.
        selectTab(newTab == -1 ? 0 : newTab);

        TaobaoHelper.loginIfNeeded(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The hint is shown until the "task_center_hint" preference is true; clicking the task tab
        // hides only the view, so each resume reads the preference again.
        taskCenterHint.setVisibility(SharedPrefs.getInstance().get("task_center_hint", false) ? View.GONE : View.VISIBLE);

        // This relies on onCreate having already selected a tab; with currentTab still at -1, the
        // array index would throw.
        if (Tab.values()[currentTab].fragmentClass == HomeFragment.class) {
            homeVisible = true;
        } else {
            homeVisible = false;
        }

        if (UserStore.isLoggedIn()) {
            queryAlipayInfo();
        }

        // A pending URL skips the notification sync and clipboard check for this one resume and is
        // cleared for the next. The Alipay query above still runs.
        if (!TextUtils.isEmpty(pendingUrl)) {
            pendingUrl = "";
            return;
        }

        if (!GyqApplication.initialized) {
            return;
        }

        // 推送通知
        int isNotificationEnabledRequest = SharedPrefs.getInstance().get("isNotificationEnabledRequest", 0);
        boolean isNotificationEnabled = NotificationHelper.isNotificationEnabled(this);

        // The stored value is 0 when the state was never reported, 1 when enabled and 2 when
        // disabled. For example, if 1 is stored and notifications are now off, the states differ,
        // so 2 is stored and Switch=2 is sent. The preference is written before the request is
        // sent.
        if (UserStore.isLoggedIn() && (isNotificationEnabledRequest == 0 || isNotificationEnabled != (isNotificationEnabledRequest == 1))) {
            SharedPrefs.getInstance().put("isNotificationEnabledRequest", isNotificationEnabled ? 1 : 2);

            ApiRequest request = new ApiRequest("Device", "DevicePushSwitch");
            request.getParams().put("Switch", isNotificationEnabled ? 1 : 2);

            if (getPageLoader() != null) {
                getPageLoader().startRequest(request);
            }
        }

        // Resetting the counter gives each resume the full set of retries. A zero delay runs the
        // check on a later pass of the message loop, not inline.
        retryCount = 0;
        tabHost.postDelayed(clipboardChecker, 0);
    }

    /**
     * With 2 retries the clipboard is read up to three times: at once, after 2s and after 4s.
     */
    int maxRetries = 2;
    int retryCount = 0;

    Runnable clipboardChecker = new Runnable() {
        @Override
        public void run() {
            CharSequence text = Utility.getClipboardText(MainActivity.this);
            ErrorLogger.log("getClipbardText: " + text);
            // An empty clipboard is retried; once the retries run out, the tab dialogs are tried.
            // A non-empty clipboard reaches the tab dialogs only when checkClipboardText returns
            // false.
            if (TextUtils.isEmpty(text)) {
                if (retryCount < maxRetries) {
                    ErrorLogger.log("重试: " + retryCount);
                    retryCount++;
                    tabHost.postDelayed(this, 2000);
                } else {
                    handleTabSelection(currentTab);
                }
            } else {
                if (!TklService.checkClipboardText(text, false)) {
                    handleTabSelection(currentTab);
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // A second back press within 3 seconds of the first finishes the activity; otherwise the
        // toast is shown and the flag clears after the delay.
        if (exitPending) {
            super.onBackPressed();
        } else {
            exitPending = true;
            Toast.makeText(this, R.string.back_again_exit, Toast.LENGTH_SHORT).show();
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 3000);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the intent so that later getIntent calls see the new extras.
        setIntent(intent);

        String tab = intent.getStringExtra("tab");
        // Storing the URL also makes the next onResume skip the notification and clipboard steps.
        // This path never calls handleTabSelection.
        pendingUrl = intent.getStringExtra("Url");

        if (!TextUtils.isEmpty(tab)) {
            selectTab(Tab.valueOf(tab).ordinal());
        }
        if (!TextUtils.isEmpty(pendingUrl)) {
            UrlRouter.route(this, pendingUrl);
        }
    }

    public AlipayData getAlipayData() {
        return alipayData;
    }

    private void queryAlipayInfo() {
        // With no page loader, the query is skipped and alipayData keeps its value.
        if (getPageLoader() == null) return;

        ApiRequest request = new ApiRequest("Account", "getAliPayInfo");
        getPageLoader().startRequest(request, new ApiCallback<AlipayData>() {
            @Override
            public void onSuccess(AlipayData result, String message) {
                alipayData = result;
            }

            @Override
            public void onFailure(AlipayData response, int httpStatus, int code, String tip, Throwable ex) {
                // Only HTTP status 200 with code 201 clears the cached data. Other errors keep the
                // previous value.
                if (httpStatus == 200 && code == 201) {
                    alipayData = null;
                }
            }
        });
    }

    private void setupTabs() {
        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position tag is set in setupTabs. Tapping the current tab refreshes it;
                // tapping another tab switches to it and runs the tab-dialog checks.
                int position = (int) v.getTag(R.id.position);
                if (position == currentTab) {
                    refreshCurrentTab();
                } else {
                    selectTab(position);
                    handleTabSelection(position);
                    if (Tab.values()[position].fragmentClass == TaskCentreFragment.class) {
                        taskCenterHint.setVisibility(View.GONE);
                    }
                }
            }
        };

        Tab[] tabs = Tab.values();
        // After this call tabHost has a child for every Tab, so getChildAt(i) below finds one for
        // each index.
        ListViewUtils.ensureChildCount(tabHost, tabs.length, R.layout.tab);
        for (int i = 0; i < tabs.length; i++) {
            View tab = tabHost.getChildAt(i);
            tab.setTag(R.id.position, i);
            tab.setOnClickListener(tabListener);
            // Each tab is activated only if its index equals currentTab, so on a fresh start, with
            // currentTab at -1, none is activated until selectTab runs.
            updateTabView(tab, currentTab);
        }
    }

    /**
     * The branches are tested in order, and at most one dialog or screen is shown. The home tab
     * can show the free-order or notification dialog, and the My tab the login dialog, the login
     * screen or the Taobao binding dialog. Each branch is also gated by a UiHelper check keyed by
     * its string. loadTabDialog runs only when no branch matches.
     */
    private void handleTabSelection(int position) {
        if (Tab.values()[position].fragmentClass == HomeFragment.class && !UserStore.isLoggedIn() && InitData.read() != null && !CollectionUtils.isEmpty(InitData.read().FreeOrderDialog) && !UiHelper.checkDailyFlag("News0YuanGouDialogFragment")) {
            News0YuanGouDialogFragment.showDialog(this, null);
        } else if (Tab.values()[position].fragmentClass == HomeFragment.class && UserStore.isLoggedIn() && !NotificationHelper.isNotificationEnabled(this) && InitData.read() != null && !UiHelper.checkIntervalPassed("HintOpenNotificationDialogFragment_int", InitData.read().PushInterval)) {
            HintOpenNotificationDialogFragment.showOpenNotificationDialog(this, null);
        } else if (Tab.values()[position].fragmentClass == MyFragment.class && !UserStore.isLoggedIn() && TaobaoHelper.isLoginDialogEnabled() && !UiHelper.consumeFirstRun("MyFragmentShowlLoginDialog")) {
            LoginDialogFragment.showDialog(this, null);
        } else if (Tab.values()[position].fragmentClass == MyFragment.class && !UiHelper.consumeFirstRun("MyFragmentEnterLoginActivity") && !UserStore.isLoggedIn() && !TaobaoHelper.isLoginDialogEnabled()) {
            LoginActivity.start(this);
        } else if (Tab.values()[position].fragmentClass == MyFragment.class && UserStore.isLoggedIn() && !TaobaoHelper.isTaobaoBound() && !UiHelper.markSeen("HintOpenNotificationDialogFragment")) {
            BindTaobaoDialogFragment.show(this, null);
        } else {
            loadTabDialog(Tab.values()[position]);
        }
    }

    private void refreshCurrentTab() {
        if (previousFragment != null) {
            previousFragment.refresh();
        }
    }

    public void showTabBar() {
        tabHost.setVisibility(View.VISIBLE);
    }

    public void hideTabBar() {
        tabHost.setVisibility(View.GONE);
    }

    private void loadTabDialog(Tab tab) {
        // Nothing is requested when the user is logged out or there is no page loader.
        if (!UserStore.isLoggedIn() || getPageLoader() == null) {
            return;
        }

        ApiRequest request = new ApiRequest("dialog", "getDialog");
        // The first request in the process sends "init" whatever the tab; later ones send the
        // tab's dialogId, for example "page_me" for MY_FRAGMENT.
        if (firstDialogRequest) {
            firstDialogRequest = false;
            request.getParams().put("Event", "init");
        } else {
            request.getParams().put("Event", tab.dialogId);
        }

        getPageLoader().startRequest(request, new ApiCallback<DialogData>() {
            @Override
            public void onSuccess(DialogData result, String message) {
                if (result != null) {
                    // The returned Dialog value is handed to UrlRouter; failures are ignored.
                    UrlRouter.route(MainActivity.this, result.Dialog);
                }
            }

            @Override
            public void onFailure(DialogData response, int httpStatus, int code, String tip, Throwable ex) {

            }
        });
    }

    private void updateTabView(View tabView, int newTab) {
        // On the first selectTab, getChildAt(-1) yields null, and this check skips it.
        if (tabView == null) {
            return;
        }

        Tab[] tabs = Tab.values();

        int position = (int) tabView.getTag(R.id.position);
        tabView.setActivated(position == newTab);

        ImageView icon = tabView.findViewById(R.id.icon);
        TextView label = tabView.findViewById(R.id.label);

        label.setVisibility(View.VISIBLE);
        // Clears the icon's background, then sets the icon and label from Tab, so each call
        // restores the tab's standard look.
        icon.setBackgroundResource(0);
        icon.setImageResource(tabs[position].icon);
        label.setText(tabs[position].label);
    }

    private void selectTab(int newTab) {
        // Reselecting the current tab does nothing, so no transaction is made.
        if (newTab == currentTab) {
            return;
        }

        // The old tab's view is deactivated and the new one is activated, since each is compared
        // against newTab.
        updateTabView(tabHost.getChildAt(currentTab), newTab);
        updateTabView(tabHost.getChildAt(newTab), newTab);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (previousFragment != null) {
            transaction.hide(previousFragment);
        }

        Class<? extends MainFragment> fragmentClass = Tab.values()[newTab].fragmentClass;
        String tag = fragmentClass.getName();
        // Fragments are tagged by class name, so each tab reuses one instance, including instances
        // restored by the FragmentManager after recreation.
        currentFragment = (MainFragment) fm.findFragmentByTag(tag);
        if (currentFragment == null) {
            currentFragment = (MainFragment) Fragment.instantiate(this, fragmentClass.getName());
            transaction.add(R.id.fragmentContainer, currentFragment, tag);
        } else {
            transaction.show(currentFragment);
        }
        // commit schedules the transaction, so the fragment switch happens after this method
        // returns.
        transaction.commit();

        currentTab = newTab;
        previousFragment = currentFragment;
        // During onCreate the activity is not yet resumed, so this is false; onResume sets it
        // again for the home tab.
        homeVisible = fragmentClass == HomeFragment.class && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }
}
