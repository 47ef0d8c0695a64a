/*
 * Decides whether clipboard text should be handed to RedPackDialogActivity, and marks whether it
 * matches a pattern. Text that is empty, prefixed, numeric or already seen is filtered out first.
 * The pattern is the InitData regex when that compiles, and otherwise a built-in pattern: an
 * alphanumeric run between two delimiter characters. The stored clipboard text persists in
 * SharedPrefs, while lastCheckedText is an in-memory guard shared by all callers.
 */
package com.belrarel.app.service;

import android.text.TextUtils;

import com.belrarel.app.GyqApplication;
import com.belrarel.app.data.InitData;
import com.belrarel.app.data.TklData;
import com.belrarel.app.dialog.RedPackDialogActivity;
import com.belrarel.app.user.UserStore;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.util.SharedPrefs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class TklService {
    private static Pattern tklPattern = Pattern.compile("[￥|\uD83D\uDD11][a-zA-Z0-9]+[￥|\uD83D\uDD11]");

    public static void setClipboardContent(String text) {
        SharedPrefs.getInstance().put("sClipboardContent", text);
    }

    public static String getClipboardContent() {
        return SharedPrefs.getInstance().get("sClipboardContent", "");
    }

    /**
     * Shared static state: after "abc" is checked once, an immediate second call with "abc" is
     * skipped and clears this field, so a third call checks "abc" again.
     */
    public static String lastCheckedText = "";

    public static boolean checkClipboardText(CharSequence text, boolean detect) {
        GyqApplication application = GyqApplication.getInstance();
        // Skips empty text, text starting with the "BELRAREL--->" prefix, all-digit text, and a
        // repeat of the last checked text. When detect is false, it also skips text equal to the
        // stored clipboard content. Every skip clears lastCheckedText.
        if (TextUtils.isEmpty(text) || text.toString().startsWith("BELRAREL--->") || UiHelper.isNumeric(text) || TextUtils.equals(lastCheckedText, text)
                || !detect && TextUtils.equals(text, getClipboardContent())) {

            lastCheckedText = "";
            return false;
        }
        lastCheckedText = text.toString();
        Matcher m = getTklPattern().matcher(text);
        TklData tklData = new TklData();
        tklData.TKLId = text.toString();
        tklData.UserId = UserStore.getUserId();
        // find() matches anywhere in the text, so surrounding words do not prevent a match; the
        // whole text, not the matched part, is sent as TKLId.
        tklData.isTKL = m.find();
        boolean shown = RedPackDialogActivity.handleTkl(application, tklData);
        return shown;
    }

    public static Pattern getTklPattern() {
        // The regex is recompiled on every call; a blank regex, or one that fails to compile,
        // falls back to the built-in pattern.
        InitData initData = InitData.read();
        if (initData != null && !TextUtils.isEmpty(initData.Regex)) {
            try {
                return Pattern.compile(initData.Regex);
            } catch (PatternSyntaxException ex) {
                ex.printStackTrace();
            }
        }
        return tklPattern;
    }
}
