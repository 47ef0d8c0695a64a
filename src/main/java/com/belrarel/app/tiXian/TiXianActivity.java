/*
 * Withdrawal screen that works in one of two modes, a Tab of regular income or check-in money,
 * chosen by the "tab" extra. Each onResume asks the server for account data of the tab's
 * moneyType, and bindData fills the balance, the hint lines and a picker of payout accounts.
 * bindAccountList and refreshAccountView share selectedAccount: the first picks or refreshes it,
 * the second paints the chosen row, the account header and whether the "all" shortcut works. The
 * submit button checks the chosen account and the typed amount, then calls requestMoney or
 * requestSignMoney by tab, and on success opens the main screen's My tab and finishes.
 */
package com.belrarel.app.tiXian;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrarel.app.ApiCallback;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.MustLoginActivity;
import com.belrarel.app.alipay.BindAlipayActivity;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.data.AccountListData;
import com.belrarel.app.data.TiXianData;
import com.belrarel.app.detail.DetailActivity;
import com.belrarel.app.dialog.BindAlipayDialogFragment;
import com.belrarel.app.dialog.DelayMoneyDialogFragment;
import com.belrarel.app.dialog.GzhSubscribeDialogFragment;
import com.belrarel.app.main.MainActivity;
import com.weiliu.library.Argument;
import com.weiliu.library.ErrorLogger;
import com.weiliu.library.ViewInject;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.library.util.CollectionUtils;
import com.weiliu.library.util.ListViewUtils;
import com.weiliu.belrarel.R;

import java.util.List;

public class TiXianActivity extends MustLoginActivity {
    @ViewInject(R.id.foreground_title)
    TextView titleView;
    @ViewInject(R.id.foreground_right)
    View rightButton;
    @ViewInject(R.id.foreground_home)
    View backButton;

    @ViewInject(R.id.tv_all_money)
    TextView totalMoneyText;
    @ViewInject(R.id.ll_tixian_type)
    View typeLayout;
    @ViewInject(R.id.img_tixian_type)
    ImageView typeIcon;
    @ViewInject(R.id.img_tixian_jiantou)
    ImageView arrowIcon;
    @ViewInject(R.id.tv_tixian_type)
    TextView typeText;
    @ViewInject(R.id.tv_tixian_type_hint)
    TextView typeHintText;
    @ViewInject(R.id.item_tixian_type_layout)
    ViewGroup typeListLayout;
    @ViewInject(R.id.tv_user)
    TextView userText;
    @ViewInject(R.id.et_inputAmount)
    EditText amountInput;
    @ViewInject(R.id.tv_tixian_all)
    TextView allMoneyText;
    @ViewInject(R.id.submit)
    Button submitButton;
    @ViewInject(R.id.type_hint1)
    TextView hint1Text;
    @ViewInject(R.id.type_hint2)
    TextView hint2Text;

    /**
     * Replaced with each server result in loadMoneyAccount; the submit, hint and subscribe
     * handlers read this latest copy.
     */
    @Argument
    TiXianData data;

    /**
     * The payout account in use; it stays null until the first account list is bound, and submit
     * does nothing while it is null.
     */
    @Argument
    private AccountListData selectedAccount;

    /**
     * Decides the title, input hint, detail page, request endpoint and the MoneyType sent to the
     * server.
     */
    private Tab currentTab;

    public static void start(Context context) {
        startWithTab(context, Tab.Income);
    }

    /**
     * The tab goes in by enum name, and onCreate turns it back with Tab.valueOf.
     */
    public static void startWithTab(Context context, Tab tab) {
        Bundle args = new Bundle();
        args.putString("tab",tab.name());
        ActivityLauncher.start(context, TiXianActivity.class, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_xian);
        String tab = getIntent().getStringExtra("tab");
        if (!TextUtils.isEmpty(tab)) {
            currentTab = Tab.valueOf(tab);
        }
        setupListeners();
    }

    private void setupListeners() {
        titleView.setText(currentTab.title);
        // Check-in mode gets its own amount hint; Income uses the general one.
        amountInput.setHint(getString(currentTab == Tab.checkin ? R.string.pls_input_withdraw_amount_checkin : R.string.pls_input_withdraw_amount));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.trackClick("TiXian", "提现记录");
                // The records button opens the withdrawal detail list that matches the current
                // tab.
                if (currentTab == Tab.checkin) {
                    DetailActivity.start(TiXianActivity.this, DetailActivity.Tab.CheckInWithdrawDetail);
                } else
                    DetailActivity.start(TiXianActivity.this, DetailActivity.Tab.withdraw);
            }
        });

        hint1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data is null until the first account load succeeds, so a tap before that does
                // nothing.
                if (data == null) {
                    return;
                }
                DelayMoneyDialogFragment.show(TiXianActivity.this, null, data.LockDialog);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selectedAccount == null) {
                    return;
                }

                // Checks run in a fixed order: a type 2 account without a subscription opens the
                // subscribe dialog first, then a type 1 account with no account value opens the
                // bind dialog, then an empty amount shows a toast; only after all three pass is a
                // request sent.
                if (selectedAccount.Type == 2 && !data.IsSubscribe) {
                    GzhSubscribeDialogFragment.showSubscribeDialog(TiXianActivity.this, null, data, currentTab.moneyType);
                    return;
                }
                if ((TextUtils.isEmpty(selectedAccount.Account) && selectedAccount.Type == 1)) {
                    BindAlipayDialogFragment.showDialog(TiXianActivity.this, null);
                } else if (TextUtils.isEmpty(amountInput.getText())) {
                    Toast.makeText(TiXianActivity.this, "请输入提现金额", Toast.LENGTH_SHORT).show();
                } else {
                    Analytics.trackClick("TiXian", selectedAccount.Title + "提交申请");
                    // The amount goes to the server as the raw typed text.
                    switch (currentTab) {
                        case Income:
                            requestMoney(amountInput.getText().toString());
                            break;
                        case checkin:
                            requestSignMoney(amountInput.getText().toString());
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    public void requestSignMoney(String money) {
        ApiRequest request = new ApiRequest("Money", "getSignMoney");
        // Method carries the chosen account's Type, so the server learns which payout account to
        // use.
        request.getParams().put("Method", selectedAccount.Type);
        request.getParams().put("Money", money);
        getPageLoader().startRequest(request.getUrl(), request.getParams(), new ApiCallback() {

            @Override
            public void onSuccess(Object data, String message) {
                // On success the user lands on the main screen's My tab and this page closes; the
                // failure callback has no body, so on failure the page stays as it is.
                MainActivity.startWithTab(TiXianActivity.this, MainActivity.Tab.MY_FRAGMENT);
                finish();
            }

            @Override
            public void onFailure(Object data, int httpStatus, int code, String message, Throwable error) {

            }
        });
    }

    public void requestMoney(String money) {
        ApiRequest request = new ApiRequest("Money", "getMoney");
        request.getParams().put("Method", selectedAccount.Type);
        request.getParams().put("Money", money);
        getPageLoader().startRequest(request.getUrl(), request.getParams(), new ApiCallback() {

            @Override
            public void onSuccess(Object data, String message) {
                MainActivity.startWithTab(TiXianActivity.this, MainActivity.Tab.MY_FRAGMENT);
                finish();
            }

            @Override
            public void onFailure(Object data, int httpStatus, int code, String message, Throwable error) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        ErrorLogger.log("onResume");

        // Loading on every resume means a return from binding an account or following the official
        // account shows the new state.
        loadMoneyAccount();
    }

    private void loadMoneyAccount() {
        ApiRequest request = new ApiRequest("Account", "getMoneyAccount");
        // The tab's moneyType picks which balance and accounts the server returns, for example 2
        // for the check-in tab.
        request.getParams().put("MoneyType",currentTab.moneyType);
        getPageLoader().startRequest(request, new ApiCallback<TiXianData>() {
            @Override
            public void onSuccess(TiXianData result, String message) {
                data = result;
                bindData(data);
            }

            @Override
            public void onFailure(TiXianData result, int httpStatus, int code, String message, Throwable error) {

            }
        });
    }

    private void bindData(TiXianData data) {
        if (data == null) {
            return;
        }

        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With exactly one account there is nothing to switch to, so taps on the header
                // are ignored; with more, each tap shows or hides the list.
                if (TiXianActivity.this.data == null || TiXianActivity.this.data.AccountList == null || TiXianActivity.this.data.AccountList.size() == 1) {
                    return;
                } else {
                    typeListLayout.setVisibility(typeListLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        });
        bindAccountList(data.AccountList);
        totalMoneyText.setText(data.TotalMoney);
        // One line of ExamineMoney goes to hint2 when LockDialogStatus is 0, or to the clickable
        // hint1 (which opens the delay dialog) otherwise; two lines fill both hints in order; any
        // other count hides both.
        if (data.ExamineMoney.size() == 1) {
            if (data.LockDialogStatus == 0) {
                hint2Text.setText(data.ExamineMoney.get(0));
                hint2Text.setVisibility(View.VISIBLE);
                hint1Text.setVisibility(View.GONE);
            } else {
                hint1Text.setVisibility(View.VISIBLE);
                hint1Text.setText(data.ExamineMoney.get(0));
                hint2Text.setVisibility(View.GONE);
            }
        } else if (data.ExamineMoney.size() == 2) {
            hint1Text.setVisibility(View.VISIBLE);
            hint1Text.setText(data.ExamineMoney.get(0));
            hint2Text.setVisibility(View.VISIBLE);
            hint2Text.setText(data.ExamineMoney.get(1));
        } else {
            hint1Text.setVisibility(View.GONE);
            hint2Text.setVisibility(View.GONE);
        }
    }

    private void bindAccountList(List<AccountListData> list) {
        if (list == null) {
            return;
        }

        // The switch arrow is hidden for a single account, which matches the header click being
        // ignored in that case.
        if (CollectionUtils.size(list) == 1) {
            arrowIcon.setVisibility(View.GONE);
        } else {
            arrowIcon.setVisibility(View.VISIBLE);
            arrowIcon.setImageResource(R.drawable.wd_ic_change);
        }

        // 让子项数量与帐号数量一致
        ListViewUtils.ensureChildCount(typeListLayout, CollectionUtils.size(list), R.layout.item_tixian_type);
        for (int i = 0; i < typeListLayout.getChildCount(); i++) {
            ViewGroup typeItem = (ViewGroup) typeListLayout.getChildAt(i);
            ImageView iconView = typeItem.findViewById(R.id.image_tixian_item_type);
            TextView typeTextView = typeItem.findViewById(R.id.tv_tixian_item_type);
            final AccountListData account = list.get(i);
            typeTextView.setText(account.Title);
            switch (account.Type) {
                case 1: {
                    iconView.setImageResource(R.drawable.wd_ic_change_zhifubao);
                }
                break;
                case 2: {
                    iconView.setImageResource(R.drawable.wd_ic_change_weixin);
                }
                break;
                default:
                    break;
            }
            // The account Type is kept as the row tag; refreshAccountView compares it with the
            // selection to highlight the row.
            typeItem.setTag(account.Type);
            // On first bind the first account is chosen; on later binds a selection of the same
            // Type is swapped for the newly loaded object, so an account bound meanwhile now shows
            // its account value.
            if (selectedAccount == null && i == 0) {
                selectedAccount = account;
            } else if (selectedAccount != null && selectedAccount.Type == account.Type) {
                selectedAccount = account;
            }
            // Picking a row makes it the selection and refreshAccountView then closes the list.
            typeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedAccount = account;
                    refreshAccountView();
                    Analytics.trackClick("TiXian", "选择" + selectedAccount.Title);
                }
            });
        }
        refreshAccountView();
    }

    private void refreshAccountView() {
        // Every refresh closes the picker list, both after a pick and after a reload.
        typeListLayout.setVisibility(View.GONE);

        if (selectedAccount == null) {
            return;
        }
        for (int i = 0; i < typeListLayout.getChildCount(); i++) {
            View typeItem = typeListLayout.getChildAt(i);

            // Only rows whose tag equals the selected Type get the grey background; the rest are
            // reset to white.
            if (selectedAccount.Type == (Integer) typeItem.getTag()) {
                typeItem.setBackgroundResource(R.color.f5_gray);
            } else {
                typeItem.setBackgroundResource(R.color.white);
            }
        }

        switch (selectedAccount.Type) {
            case 1:
                typeIcon.setImageResource(R.drawable.wd_ic_change_zhifubao);
                typeText.setText("支付宝");
                typeHintText.setText("1-15天到帐");
                break;
            case 2:
                typeIcon.setImageResource(R.drawable.wd_ic_change_weixin);
                typeText.setText("微信零钱");
                typeHintText.setText("秒到帐");
                break;
            default:
                break;
        }

        // An unbound type 1 account turns the account line into a bind link and disables the "all"
        // shortcut.
        if (selectedAccount.Type == 1 && TextUtils.isEmpty(selectedAccount.Account)) {
            userText.setText("绑定支付宝");
            userText.setTextColor(getResources().getColor(R.color.tixian_bind_zhifubao));
            userText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BindAlipayActivity.launch(TiXianActivity.this);
                }
            });
            allMoneyText.setTextColor(getResources().getColor(R.color.tv_tixian_all_invalid));
            allMoneyText.setOnClickListener(null);
        } else if (selectedAccount.Type == 2 && !data.IsSubscribe) {
            userText.setText("请先关注公众号“" + data.GzhName + "”");
            userText.setTextColor(getResources().getColor(R.color.tv_wx_tixian_nosubscribe));
            userText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GzhSubscribeDialogFragment.showSubscribeDialog(TiXianActivity.this, null, data, currentTab.moneyType);
                }
            });
            allMoneyText.setTextColor(getResources().getColor(R.color.tv_tixian_all_invalid));
            allMoneyText.setOnClickListener(null);
        } else {
            userText.setText(selectedAccount.Account);
            userText.setTextColor(getResources().getColor(R.color.tixian_user));
            userText.setOnClickListener(null);
            allMoneyText.setTextColor(getResources().getColor(R.color.tv_tixian_all));
            allMoneyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    amountInput.setText(data.TotalMoney);
                }
            });
            // The balance string is parsed as a float: "0.50" is below 1, so "all" is greyed and
            // has no listener, while "12.30" keeps it active and a tap copies the whole balance
            // into the amount field.
            if (Float.parseFloat(data.TotalMoney) < 1) {
                allMoneyText.setTextColor(getResources().getColor(R.color.tv_tixian_all_invalid));
                allMoneyText.setOnClickListener(null);
            } else {
                allMoneyText.setTextColor(getResources().getColor(R.color.tv_tixian_all));
                allMoneyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Analytics.trackClick("TiXian", "全部提现");
                        amountInput.setText(data.TotalMoney);
                    }
                });
            }
        }
    }


    /**
     * Each tab carries its screen title and the moneyType sent to the server: checkin is 2, Income
     * is 1.
     */
    public enum Tab {
        checkin("签到提现", 2),
        Income("提现", 1);

        public final String title;
        public final int moneyType;

        Tab(String title, int moneyType) {
            this.title = title;
            this.moneyType = moneyType;
        }
    }
}
