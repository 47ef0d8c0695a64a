/*
 * Shows a frameless dialog confirming a group booking, filled from a GroupBookingSecceedData
 * parcel, with a live countdown of the remaining time. The static show method hands the data over
 * in the arguments bundle, and onCreate reads it back. onViewCreated then starts a
 * CountdownHelper, binds the fields and wires the buttons. bindData turns data.Time, a count of
 * seconds, into the "MM : SS : t" text stored back in data.LimitTimeFormat, and each run of the
 * countdown task draws that text and then steps it down by one tenth. At zero the dialog dismisses
 * itself, and onDismiss cancels the helper.
 */
package com.belrarel.app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.data.GroupBookingSecceedData;
import com.belrarel.app.util.CountdownHelper;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.Argument;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.library.glide4_7_1.GlideImageLoader;
import com.weiliu.belrarel.R;

public class GroupBookingSecceedFragment extends GyqDialogFragment {

    /**
     * Parcel passed in by show under the key "data"; bindData reads it, and the countdown task
     * rewrites its LimitTimeFormat on every run.
     */
    @Argument
    GroupBookingSecceedData data;
    @ViewInject(R.id.hint1)
    TextView hint1;
    @ViewInject(R.id.hint2)
    TextView hint2;
    @ViewInject(R.id.iv_cover)
    ImageView coverImage;
    @ViewInject(R.id.tv_title)
    TextView titleText;
    @ViewInject(R.id.GroupScale)
    TextView groupScaleText;
    @ViewInject(R.id.GroupPurchasePrice)
    TextView purchasePriceText;
    @ViewInject(R.id.go)
    View goButton;
    @ViewInject(R.id.timeHint)
    TextView timeHintText;
    @ViewInject(R.id.time)
    TextView timeText;
    @ViewInject(R.id.close)
    ImageView closeButton;
    /**
     * Created in onViewCreated, not read from the arguments; it stays null if the view was never
     * created, which onDismiss checks for.
     */
    @Argument
    private CountdownHelper countDownTimer;


    /**
     * Uses the given fragment's manager when there is one, otherwise the activity's. The tag is
     * the class name, so an earlier instance found under it is removed in the same transaction
     * that shows the new one, leaving one of these dialogs in that manager.
     */
    public static void show(RootActivity activity, RootFragment fragment,
                            GroupBookingSecceedData data) {
        android.support.v4.app.FragmentManager fragmentManager;
        if (fragment != null) {
            fragmentManager = fragment.getFragmentManager();
        } else {
            fragmentManager = activity.getSupportFragmentManager();
        }
        android.support.v4.app.FragmentTransaction transaction =
                fragmentManager.beginTransaction();
        final String tag = GroupBookingSecceedFragment.class.getName();
        Fragment prev = fragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            transaction.remove(prev);
        }

        GroupBookingSecceedFragment dialogFragment = new GroupBookingSecceedFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        dialogFragment.setArguments(bundle);

        dialogFragment.show(transaction, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        // The parcel is read from the arguments only on a first creation, and only when arguments
        // exist.
        if (savedInstanceState == null && getArguments() != null) {
            data = getArguments().getParcelable("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_group_booking_succeed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taps outside the dialog do not close it; the buttons and the end of the countdown do.
        getDialog().setCanceledOnTouchOutside(false);
        // The helper must exist before bindData runs, because startCountdown adds its task to it.
        countDownTimer = new CountdownHelper(getActivity(), 100L);
        countDownTimer.start();
        bindData();
        bindListeners();
    }

    private void bindData() {
        hint1.setText(data.Hint1);
        hint2.setText(data.Hint2);
        // Loads data.Img into the cover, with a square placeholder shown until the image arrives.
        GlideImageLoader.with(this).load(data.Img)
                .apply(UiHelper.defaultRequestOptions().placeholder(R.drawable.placeholder_square))
                .into(coverImage);
        titleText.setText(data.Title);
        groupScaleText.setText(data.GroupScale);
        purchasePriceText.setText(data.GroupPurchasePrice);
        timeHintText.setText(data.TimeHint);
        // data.Time must hold a whole number of seconds in decimal, or Long.parseLong throws
        // NumberFormatException. The formatted text has to be stored before startCountdown, which
        // reads it; for example "90" becomes "01 : 30 : 0".
        data.LimitTimeFormat = formatTime(Long.parseLong(data.Time));
        startCountdown(timeText);
    }

    /**
     * Returns "MM : SS : 0", where MM counts whole minutes, hours included. The result is 11
     * characters for anything under 100 minutes. Example: 3725 gives "62 : 05 : 0".
     */
    public static String formatTime(long seconds) {
        // The hour part is computed but not part of the result; only minutes and seconds are shown.
        long hour = seconds / 3600;
        String hourStr = "" + hour;
        if (hour < 10) {
            hourStr = "0" + hour;
        }
        long remainder = seconds % 3600;
        long minute = seconds / 60;
        String minuteStr = "" + minute;
        String paddedMinuteStr = minute < 10 ? "0" + minute : minuteStr;
        long second = remainder % 60;
        String secondStr = "" + second;
        return paddedMinuteStr + " : " + (second < 10 ? "0" + second : secondStr) + " : 0";
    }

    private void startCountdown(final TextView textView) {
        // The fixed offsets below only fit an 11-character "MM : SS : t" text. Anything else, such
        // as 100 minutes or more giving a three-digit minute field, leaves the countdown
        // unscheduled and timeText never set.
        if (TextUtils.isEmpty(data.LimitTimeFormat) ||
                data.LimitTimeFormat.length() != 11) {
            return;
        }
        countDownTimer.addTask(new Runnable() {
            @Override
            public void run() {
                // Draws the current value before stepping it, so the first run shows the full time
                // and the last run shows "00 : 00 : 0".
                SpannableStringBuilder str = new SpannableStringBuilder(data.LimitTimeFormat);
                // Colours only character 10, the tenths digit, with the ff3408 colour resource.
                str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ff3408)), 10, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(str);
                // LimitTimeFormat is "MM : SS : t": count down the tenth, then the seconds, then the minutes
                int tenths = Integer.parseInt(data.LimitTimeFormat.substring(10));
                // Offsets 5-6 hold the seconds and 0-1 the minutes, as laid out by formatTime.
                int seconds = Integer.parseInt(data.LimitTimeFormat.substring(5, 7));
                int minutes = Integer.parseInt(data.LimitTimeFormat.substring(0, 2));
                if (tenths > 0) {
                    tenths--;
                    data.LimitTimeFormat = data.LimitTimeFormat.substring(0, 10) + tenths;
                } else if (seconds > 0) {
                    seconds--;
                    String s;
                    if (seconds < 10)
                        s = "0" + seconds;
                    else
                        s = seconds + "";
                    data.LimitTimeFormat = data.LimitTimeFormat.substring(0, 5) + s + " : 9";
                } else if (minutes > 0) {
                    minutes--;
                    String m;
                    if (minutes < 10)
                        m = "0" + minutes;
                    else
                        m = minutes + "";
                    data.LimitTimeFormat = m + " : 59 : 9";
                } else {
                    dismiss();
                }

            }
        });
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes to data.Url through the host activity, then closes the dialog.
                UrlRouter.route(getActivity(), data.Url);
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the countdown task so it no longer updates the text or calls dismiss once the
        // dialog is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
