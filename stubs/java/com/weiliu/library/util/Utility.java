/*
 * Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers.
 */
package com.weiliu.library.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.weiliu.library.RootApplication;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Assorted helpers: clipboard, soft keyboard, HTML text, reflection, URLs and the save directory.
 */
public final class Utility {

    private Utility() {
    }

    /** The clipboard's first item as text, or null when the clipboard is empty. */
    public static CharSequence getClipboardText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm == null ? null : cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        return clip.getItemAt(0).coerceToText(context);
    }

    public static void copyToClipboard(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Turns HTML text into styled text. */
    @SuppressWarnings("deprecation")
    public static CharSequence formatText(String html) {
        return Html.fromHtml(html);
    }

    /** The string resource, read as HTML, as styled text. */
    public static CharSequence getFormattedText(int stringRes) {
        return formatText(RootApplication.getAppContext().getString(stringRes));
    }

    /**
     * Calls a method, also a non-public one declared by a superclass; gives defaultResult when it
     * cannot be found or throws.
     */
    public static Object invokeMethod(Object target, String name, Class<?>[] paramTypes, Object[] args,
                                      Object defaultResult) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, paramTypes);
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                return defaultResult;
            }
        }
        return defaultResult;
    }

    /** Appends key=value to the URL's query, with ? or &amp; as needed; a null value gives "". */
    public static String addUrlParam(String url, String key, String value) {
        String base = url == null ? "" : url;
        String separator = base.contains("?") ? "&" : "?";
        return base + separator + Uri.encode(key) + "=" + Uri.encode(value == null ? "" : value);
    }

    /** The public pictures directory, where saved images go; created when missing. */
    public static File getSaveDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir;
    }
}
