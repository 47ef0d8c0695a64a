/*
 * Checks the server for an app update and, when one is offered, shows a screen that downloads and
 * installs the package. checkUpdate requests the update data and starts this activity with it as
 * the "data" extra, which onCreate reads back. The update button toggles a single download task,
 * whose callbacks drive the progress bar and pass the finished file to the installer. A Status of
 * 0 makes the screen impossible to dismiss from inside: the close view is hidden and back presses
 * are ignored.
 */
package com.belrarel.app.update;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrarel.app.ApiCallback;
import com.belrarel.app.ApiRequest;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.analytics.Analytics;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.Argument;
import com.weiliu.library.RootActivity;
import com.weiliu.library.ViewInject;
import com.weiliu.library.task.TaskHandle;
import com.weiliu.library.task.http.HttpResponseObject;
import com.weiliu.library.task.http.HttpTaskCallback;
import com.weiliu.library.util.ActivityLauncher;
import com.weiliu.library.util.AppLauncher;
import com.weiliu.belrarel.R;

import java.io.File;

public class UpdateActivity extends GyqActivity {
  @Argument private String apkPath;

  @ViewInject(R.id.update_progress) private ProgressBar progressBar;
  @ViewInject(R.id.update_btn) private Button updateButton;
  @ViewInject(R.id.update_msg) private TextView msgText;
  @ViewInject(R.id.close) private View closeView;
  @Argument private UpdateData updateData;
  /**
   * Set when a download is started and cleared when the user cancels it; the click handler treats
   * non-null as a download in progress.
   */
  private TaskHandle downloadTask;

  public static void checkUpdate(final RootActivity activity) {
    checkUpdate(activity, false);
  }

  /**
   * With force false, no request is made whenever UiHelper.checkDailyFlag returns true for this
   * key. Force true always queries, and it is also what lets a no-update reply show its message.
   */
  public static void checkUpdate(final RootActivity activity, final boolean force) {
    String key = "UpdateActivity_isSPIntraday";
    if (!force && UiHelper.checkDailyFlag(key)) return;
    activity.getPageLoader().startRequest(new ApiRequest("Index", "appUpdate"), new ApiCallback<UpdateData>() {
      @Override
      public void onSuccess(UpdateData updateData, String message) {
        // Status 2 opens no screen, and the server message appears as a toast only on a forced
        // check, so automatic checks stay silent.
        if (updateData.Status == 2) {
          if (force) Toast.makeText(activity, updateData.Msg, Toast.LENGTH_SHORT).show();
          return;
        }
        // Any other status opens UpdateActivity, passing the parcelable under the "data" key that
        // onCreate reads.
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", updateData);
        ActivityLauncher.start(activity, UpdateActivity.class, bundle);
      }

      @Override
      public void onFinish() {}

      @Override
      public void onFailure(UpdateData updateData, int httpStatus, int code, String message, Throwable error) {}
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_update);
    // Only a fresh start reads the extra; otherwise updateData keeps whatever value it has after
    // super.onCreate, and the next line dereferences it, so it must be non-null by then.
    if (savedInstanceState == null) updateData = getIntent().getParcelableExtra("data");
    // Status 0 hides the close view, and together with onBackPressed this leaves no in-screen way
    // to leave without updating.
    closeView.setVisibility(updateData.Status == 0 ? View.GONE : View.VISIBLE);
    closeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Analytics.trackClick("UpdateClick", "暂不更新");
        finish();
      }
    });
    msgText.setText(updateData.Msg);
    updateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // A single button both starts and cancels: the label switches to cancel while a task
        // handle is held and back to update-now once it is dropped.
        if (downloadTask == null) {
          Analytics.trackClick("UpdateClick", "更新");
          updateButton.setText(R.string.update_cancel);
          downloadTask = startDownload();
        } else {
          updateButton.setText(R.string.update_now);
          getPageLoader().cancel(downloadTask);
          // Dropping the handle makes the next tap start a fresh download instead of cancelling
          // again.
          downloadTask = null;
        }
      }
    });
  }

  @Override
  public void onBackPressed() {
    // For Status 0 the back press is swallowed; every other status closes normally.
    if (updateData.Status == 0) return;
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  private TaskHandle startDownload() {
    // Downloads updateData.Url: the bar is shown on start, updated on progress, hidden on
    // completion or cancel, and the file is handed to the installer once saved.
    return getPageLoader().download(updateData.Url, null, new HttpTaskCallback<File>() {
      @Override
      public void onDownloaded(File data, String remoteEtag) {
        // The saved file's absolute path is kept in apkPath and passed straight to the installer.
        apkPath = data.getAbsolutePath();
        AppLauncher.installApk(UpdateActivity.this, apkPath);
      }

      @Override
      public void onStart() {
        super.onStart();
        progressBar.setVisibility(View.VISIBLE);
      }

      @Override
      public void onProgress(Integer... progresses) {
        super.onProgress(progresses);
        // The bar takes the second of the reported progress values, so the callback must report at
        // least two.
        progressBar.setProgress(progresses[1]);
      }

      @Override
      public void onComplete(HttpResponseObject result, Object tag, Throwable error) {
        super.onComplete(result, tag, error);
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so the message and
        // button do not shift.
        progressBar.setVisibility(View.INVISIBLE);
      }

      @Override
      public void onCancelled(HttpResponseObject result, Object tag, Throwable error) {
        super.onCancelled(result, tag, error);
        progressBar.setVisibility(View.INVISIBLE);
      }
    });
  }

}
