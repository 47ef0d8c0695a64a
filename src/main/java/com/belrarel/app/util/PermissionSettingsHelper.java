/*
 * Wraps a Context and opens the system app details screen for this package.
 */
package com.belrarel.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's details page in the system settings, where the user can grant permissions
 * that were denied for good.
 */
public class PermissionSettingsHelper {
    private final Context context;

    public PermissionSettingsHelper(Context context) {
        this.context = context;
    }

    public void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Outside an Activity there is no task to join, so Android requires
        // FLAG_ACTIVITY_NEW_TASK; an Activity context opens the page in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
