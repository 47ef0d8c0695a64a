/*
 * Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers.
 */
package com.weiliu.library.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests.
 */
public final class PermissionRequester {

    private PermissionRequester() {
    }

    /**
     * Returns true when all permissions are granted already. Otherwise requests the missing ones,
     * whose result arrives in the activity's onRequestPermissionsResult with requestCode, shows the
     * rationale (when not empty) if the system advises it, and returns false.
     */
    public static boolean requestPermissions(Activity activity, String[] permissions, String rationale,
                                             int requestCode) {
        List<String> missing = new ArrayList<>();
        boolean showRationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        if (showRationale && !TextUtils.isEmpty(rationale)) {
            Toast.makeText(activity, rationale, Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }
}
