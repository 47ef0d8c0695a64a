/*
 * Static helpers for binding list items, styling text spans, animating views, keeping one-off and
 * periodic flags, sniffing image file types and launching other apps. bindCommodity is the main
 * consumer: it fills a CommodityHolder from a CommodityListData using the icon spans,
 * setScaledLastSubstring, formatCount and the setTextOr* family. That family, and bindCommodity's
 * own checks, decide visibility through isEmptyOrZero. The flag checks keep their state in
 * SharedPrefs under keys chosen by the caller, except markSeen, which uses the static in-memory
 * visitedKeys list. Several launch helpers catch exceptions and only print them.
 */
package com.belrarel.app.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrarel.app.GyqApplication;
import com.belrarel.app.data.CommodityListData;
import com.belrarel.app.service.ChannelState;
import com.belrarel.app.user.UserStore;
import com.weiliu.library.RootApplication;
import com.weiliu.library.util.DensityUtils;
import com.weiliu.library.util.SharedPrefs;
import com.weiliu.library.util.Utility;
import com.weiliu.belrarel.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UiHelper {

    /**
     * 加载该商品
     */
    @SuppressLint("SetTextI18n")
    public static void bindCommodity(CommodityHolder holder, CommodityListData item) {
        // An IsTmall of -1 means a plain title; otherwise the text is cleared and a 16dp icon span
        // is prepended, tmallIconText() for 1 and taobaoIconText() for any other value, followed
        // by a space and the title.
        if (item.IsTmall != -1) {
            holder.titleView.setText("");
            if (item.IsTmall == 1) {
                holder.titleView.append(tmallIconText());
            } else {
                holder.titleView.append(taobaoIconText());
            }
            holder.titleView.append(" " + item.Title);
        } else {
            holder.titleView.setText(item.Title);
        }
        // 设置券后价
        if (item.QuanPrice.indexOf(".") == -1) {
            holder.discountPrice.setText(item.QuanPrice);
        } else {
            // The digits after the first dot are shrunk to 70%. lastIndexOf is needed because
            // those digits may also appear earlier: "19.9" gives "9", whose first occurrence is
            // index 1 but whose last is index 3, the fractional part.
            String smallStr = item.QuanPrice.substring(item.QuanPrice.indexOf(".") + 1);
            setScaledLastSubstring(holder.discountPrice, item.QuanPrice, smallStr, 0.7f);
        }
        // 已抢多少件
        if (item.SalesNum != 0) {
            holder.rushBuyLabel.setVisibility(View.VISIBLE);
            // formatCount switches to the 万 unit only above 10000 sales.
            holder.rushBuyLabel.setText("已抢" + formatCount(item.SalesNum) + "件");
        } else {
            holder.rushBuyLabel.setVisibility(View.GONE);
        }
        // 设置返利信息的UI
        if (UserStore.isLoggedIn()) {
            // The commission row hides, keeping its space, when PersonalCommission is null, empty
            // or parses to zero; the label prefix comes from a string resource.
            setTextOrHideView(holder.fanNumber, holder.fanNumberLayout, item.PersonalCommission
                    , GyqApplication.getInstance().getString(R.string.goods_yue_fan) + (item.PersonalCommission == null ? "" : item.PersonalCommission));
            // The VIP row exists only in some holder layouts, hence the null checks; VipText
            // serves as both the tested value and the shown text.
            if (holder.vipFanNumberLayout != null && holder.vipFanNumber != null) {
                setTextOrHideView(holder.vipFanNumber, holder.vipFanNumberLayout, item.VipText, item.VipText);
            }
        } else {
            // Logged-out users see neither row; INVISIBLE rather than GONE keeps their space in
            // the layout.
            if (holder.fanNumberLayout != null) {
                holder.fanNumberLayout.setVisibility(View.INVISIBLE);
            }
            if (holder.vipFanNumberLayout != null) {
                holder.vipFanNumberLayout.setVisibility(View.INVISIBLE);
            }
        }
        // A zero CouponPrice makes isEmptyOrZero true and removes the coupon label with GONE.
        setTextOrGone(holder.quanPrice, String.valueOf(item.CouponPrice), String.valueOf(item.CouponPrice) + "元券");
        // 券后价描述
        if (holder.discountPriceHint != null) {
            // With no coupon the price is labelled as a rush price instead of an after-coupon
            // price.
            holder.discountPriceHint.setText(item.CouponPrice == 0 ? "抢购" : "券后");
        }
        if (holder.originPrice != null) {
            holder.originPrice.setText(GyqApplication.getInstance().getString(R.string.rmb) + item.OriginPrice);
            // The strike-through flag is ORed onto the existing paint flags, so rebinding a
            // recycled holder keeps the other flags and leaves the line on.
            holder.originPrice.getPaint().setFlags(holder.originPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Only the first occurrence of substring is scaled; if it is absent the text is set unstyled.
     * A proportion of 0.7 draws that range at 70% of the view's text size.
     */
    public static void setScaledSubstring(TextView tv, String origin, String substring, float proportion) {
        SpannableString str = new SpannableString(origin);
        int start = origin.indexOf(substring);
        if (start != -1) {
            str.setSpan(new RelativeSizeSpan(proportion), start, start + substring.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(str);
    }

    /**
     * Each entry is looked up on its own and scaled at its first occurrence; entries not found are
     * skipped.
     */
    public static void setScaledSubstrings(TextView tv, String origin, String[] substrings, float proportion) {
        SpannableString str = new SpannableString(origin);
        for (String s : substrings) {
            int start = origin.indexOf(s);
            if (start != -1) {
                str.setSpan(new RelativeSizeSpan(proportion), start, start + s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tv.setText(str);
    }

    /**
     * Same as setScaledSubstring but anchors on the last occurrence, which bindCommodity uses for
     * the fractional part of a price.
     */
    public static void setScaledLastSubstring(TextView tv, String origin, String substring, float proportion) {
        SpannableString str = new SpannableString(origin);
        int start = origin.lastIndexOf(substring);
        if (start != -1) {
            str.setSpan(new RelativeSizeSpan(proportion), start, start + substring.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(str);
    }

    /**
     * Bounces the view upward three times by 8dp, converted to pixels, over 8 seconds.
     */
    public static void shakeView(View v) {
        AnimatorSet set = new AnimatorSet();
        int distance = DensityUtils.dpToPx(RootApplication.getAppContext(), 8);
        // The eight keyframes split the 8000 ms into seven equal steps of about 1143 ms; the
        // leading 0, 0 holds the view still for the first step before the bounces.
        set.playTogether(ObjectAnimator.ofFloat(v, "translationY", 0, 0, -distance, 0, -distance, 0, -distance, 0)
        );
        set.setDuration(8 * 1000).start();
    }

    public static void fadeOutAndHide(final View view, long duration) {
        // Forced VISIBLE first so a view hidden by an earlier run is shown again.
        view.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        // onAnimationEnd also runs when the set is cancelled, so the view ends GONE either way.
        set.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        // Alpha holds at 1 for five of six equal segments and fades only in the last, e.g. with
        // 3000 ms the view stays opaque for 2500 ms and fades over 500 ms.
        set.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1, 1, 1, 1, 1, 1, 0));
        set.setDuration(duration);
        set.start();
    }

    /**
     * str decides visibility while visibleText is what is shown. INVISIBLE keeps layout space, and
     * text is written only when shown, so a hidden view keeps its previous text.
     */
    public static void setTextOrHide(TextView tv, String str, String visibleText) {
        if (isEmptyOrZero(str)) {
            tv.setVisibility(View.INVISIBLE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(visibleText);
        }
    }

    /**
     * Like setTextOrHide, but the visibility is applied to a container view while the text goes to
     * tv inside it.
     */
    public static void setTextOrHideView(TextView tv, View view, String str, String visibleText) {
        if (isEmptyOrZero(str)) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            tv.setText(visibleText);
        }
    }

    /**
     * GONE variant: the view stops taking layout space when str is empty or zero.
     */
    public static void setTextOrGone(TextView tv, String str, String visibleText) {
        if (isEmptyOrZero(str)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(visibleText);
        }
    }

    /**
     * GONE variant applied to the container view; tv receives the text.
     */
    public static void setTextOrGoneView(TextView tv, View view, String str, String visibleText) {
        if (isEmptyOrZero(str)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            tv.setText(visibleText);
        }
    }

    /**
     * Stores channel in the static ChannelState.currentChannel, where any code reading that field
     * sees it, then puts the same string on the clipboard.
     */
    public static void openWithChannel(String channel, Context context, boolean appendShowh5) {
        // Set before Utility.copyToClipboard so the channel is already recorded when it runs.
        ChannelState.currentChannel = channel;
        Utility.copyToClipboard(channel, context);
    }

    /**
     * 检查今天是否已经执行过每日事件, 如果保存的日期等于今天, 则返回true, 否则返回false并将保存的日期更新为今天.
     *
     * @param lastDateKey 保存上次执行事件日期的key
     * @return true表示今天已经执行过该事件
     */
    public static boolean checkDailyFlag(String lastDateKey) {
        // An unset key reads as "" and is then overwritten with today's value; the check is plain
        // string equality, so stored and current values must share DateUtils.today()'s format.
        String lastDate = SharedPrefs.getInstance().get(lastDateKey, "");
        String now = DateUtils.today();
        if (TextUtils.equals(lastDate, now)) {
            return true;
        } else {
            SharedPrefs.getInstance().put(lastDateKey, now);
            return false;
        }
    }

    // 距离上次保存的日期不足intervalDays时返回true, 否则保存当前日期并返回false
    public static boolean checkIntervalPassed(String lastStampKey, int intervalDays) {
        // Unlike checkDailyFlag this stores an int, so DateUtils.today() must return only digits
        // or parseInt throws. An unset key reads as 0. Example: stored 100, today 103,
        // intervalDays 3 gives 3 >= 3, so 103 is saved and false returned; with today 102 nothing
        // is saved and true is returned.
        int lastStamp = SharedPrefs.getInstance().get(lastStampKey, 0);
        int now = Integer.parseInt(DateUtils.today());
        if (now - lastStamp >= intervalDays) {
            SharedPrefs.getInstance().put(lastStampKey, now);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 一次性事件前用来判断是否已经执行过的, 基本思想是用一个boolean变量来保存事件是否已执行, 未执行为false, 执行之后调用该方法,
     * 返回false, 并且将该变量设置为true.
     * @param firstRunKey 标记的key
     * @return 之前如果执行了, 返回true, 否则返回false.
     */
    public static boolean consumeFirstRun(String firstRunKey) {
        // The flag is written only on the first call, so every later call for the same key returns
        // true.
        boolean exists = SharedPrefs.getInstance().get(firstRunKey, false);
        if (!exists) {
            SharedPrefs.getInstance().put(firstRunKey, true);
        }
        return exists;
    }

    /**
     * Held only in memory in a static list, so entries last for the process lifetime, unlike the
     * SharedPrefs-backed flags; contains scans the list linearly.
     */
    static final List<String> visitedKeys = new ArrayList<>();

    /**
     * 标记见过这个key, 如果是第一次出现, 返回false. 否则返回true.
     */
    public static boolean markSeen(String key) {
        if (!visitedKeys.contains(key)) {
            visitedKeys.add(key);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only counts strictly above 10000 are scaled: 10000 prints as "10000", while 12345 becomes
     * 1.2345 and formats to "1.23万". String.format uses the default locale, so the decimal
     * separator follows it.
     */
    public static String formatCount(int count) {
        if (count > 10000) {
            return String.format("%.2f", count / 10000f) + "万";
        } else {
            return String.valueOf(count);
        }
    }

    /**
     * @return 以淘宝图标替换文本的SpannableString
     */
    public static SpannableString taobaoIconText() {
        // The single placeholder character is covered by an ImageSpan, so the icon is drawn
        // instead of the glyph; bounds are a 16dp square converted to pixels.
        SpannableString spannableString = new SpannableString("图");
        Drawable drawable = RootApplication.getAppContext().getResources().getDrawable(R.drawable.taobao);
        drawable.setBounds(0, 0, DensityUtils.dpToPx(RootApplication.getAppContext(), 16), DensityUtils.dpToPx(RootApplication.getAppContext(), 16));
        spannableString.setSpan(new ImageSpan(drawable , ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * @return 以天猫图标替换文本的SpannableString
     */
    public static SpannableString tmallIconText() {
        // Same construction as taobaoIconText with another drawable; each call loads the drawable
        // and builds a new span.
        SpannableString spannableString = new SpannableString("图");
        Drawable drawable = RootApplication.getAppContext().getResources().getDrawable(R.drawable.tianmao);
        drawable.setBounds(0, 0, DensityUtils.dpToPx(RootApplication.getAppContext(), 16), DensityUtils.dpToPx(RootApplication.getAppContext(), 16));
        spannableString.setSpan(new ImageSpan(drawable , ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static boolean isNumeric(CharSequence str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // null and "" return false above. Whitespace is trimmed before matching, and [0-9]* also
        // matches the empty string, so a string of only spaces returns true; signs, decimal points
        // and other characters make it false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str.toString().trim());
        return matcher.matches();
    }

    /**
     * Returns the parsed instant in epoch milliseconds as a decimal string, or null when parsing
     * fails. A new SimpleDateFormat per call avoids sharing that non-thread-safe class; it uses
     * the default locale and time zone, and an invalid pattern throws from the constructor,
     * outside the try.
     */
    public static String parseDateToMillis(String pattern, String time) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);

        String newTime = null;
        try {
            newTime = String.valueOf(formatter.parse(time).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newTime;
    }

    /**
     * null and "" count as empty; text that parses to zero, such as "0", "0.00" or "-0", counts as
     * zero; text that cannot be parsed, such as "abc", returns false, so callers show it.
     */
    public static boolean isEmptyOrZero(String val) {
        try {
            return TextUtils.isEmpty(val) || Float.parseFloat(val) == 0;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Launches a fixed package's launcher activity by explicit component; NEW_TASK lets a
     * non-activity context start it. When that app is absent, startActivity throws and the
     * exception is only printed.
     */
    public static void openWeChat(Context context) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cmp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.setComponent(cmp);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh RequestOptions per call, so callers can chain changes without affecting
     * others: memory cache kept, Glide's DiskCacheStrategy.ALL caching both source and transformed
     * images, and high load priority.
     */
    public static com.bumptech.glide.request.RequestOptions defaultRequestOptions() {
        return new com.bumptech.glide.request.RequestOptions()
                .skipMemoryCache(false)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .priority(com.bumptech.glide.Priority.HIGH);
    }

    /**
     * 判断文件是否为GIF图片
     */
    public static boolean isGifFile(File file) {
        // Reads the first four bytes, then relies on available() reporting the remaining length to
        // skip to the final byte.
        try (FileInputStream in = new FileInputStream(file)) {
            int[] header = new int[5];
            // GIF应该从"GIF8"开始，0x3b结束
            header[0] = in.read();
            header[1] = in.read();
            header[2] = in.read();
            header[3] = in.read();
            // For a file under five bytes, read() returns -1 for missing bytes, so the comparison
            // fails; any exception also ends in false, with the stream closed by
            // try-with-resources.
            in.skip(in.available() - 1);
            header[4] = in.read();
            if ((header[0] == 0x47)
                    && (header[1] == 0x49)
                    && (header[2] == 0x46)
                    && (header[3] == 0x38)
                     && (header[4] == 0x3b)) {
                return true; //判断是GIF图片
            } else {
                return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断文件是否为JPEG文件
     */
    public static boolean isJpegFile(File file) {
        // Same approach as isGifFile: the first two bytes are read, then available() minus 2 is
        // skipped so the last two bytes are read.
        try (FileInputStream in = new FileInputStream(file)) {
            int[] header = new int[4];
            // JPEG应该从0xff 0xd8开始，0xff 0xd9结束
            header[0] = in.read();
            header[1] = in.read();
            // A file shorter than four bytes yields -1 reads or an exception, and both lead to
            // false.
            in.skip(in.available() - 2);
            header[2] = in.read();
            header[3] = in.read();
            if ((header[0] == 0xff) && (header[1] == 0xd8)
                    && (header[2] == 0xff) && (header[3] == 0xd9)) {
                return true; //判断是JPEG图片
            } else {
                return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Does nothing when the layout params are not MarginLayoutParams; the params object is changed
     * in place, and requestLayout makes the new margins take effect.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * An empty packageName returns before any intent is built; a non-empty targetPackage limits
     * which store app handles the market URI, otherwise the system chooses.
     */
    public static void openMarket(String packageName, String targetPackage) {
        try {
            if (TextUtils.isEmpty(packageName)) return;
            Uri uri = Uri.parse("market://details?id="+packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(targetPackage)) {
                intent.setPackage(targetPackage);
            }
            // NEW_TASK is needed because the activity is started from the application instance,
            // not an activity. Any failure, including no matching app, is only printed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GyqApplication.getInstance().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Estimates pixels scrolled by assuming every item above has the first visible item's height.
     * Example: position 3, height 200, top -50 gives 3*200 - (-50) = 650. With no visible item the
     * position is -1 and the view null, so the result is 0.
     */
    public static int getScrollOffset(LinearLayoutManager layoutManager) {
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleView = layoutManager.findViewByPosition(firstVisiblePosition);
        final int firstItemHeight = firstVisibleView != null ? firstVisibleView.getHeight() : 0;
        return firstVisiblePosition * firstItemHeight - (firstVisibleView != null ? firstVisibleView.getTop() : 0);
    }
}
