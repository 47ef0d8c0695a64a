/*
 * Shows a short hint pinned to the bottom of the screen that fades out and dismisses itself after
 * two seconds. showCalendarHint replaces any earlier instance under the class-name tag and passes
 * an empty argument bundle. onViewCreated blocks outside-touch cancel, moves the window to the
 * bottom, and starts both a 2000 ms fade on the succeed view and a delayed dismiss of the same
 * length.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.belrarel.R;

public class StartCalendarHintDialogFragment extends GyqDialogFragment {

	@ViewInject(R.id.succeed)
	View succeedView;

	/**
	 * 显示弹窗
	 */
	public static void showCalendarHint(RootActivity rootActivity, RootFragment rootFragment) {
		FragmentManager fragmentManager;
		// A non-null fragment supplies the fragment manager; otherwise rootActivity is used and
		// must then be non-null.
		if (rootFragment != null) {
			fragmentManager = rootFragment.getFragmentManager();
		} else {
			fragmentManager = rootActivity.getSupportFragmentManager();
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		String tag = StartCalendarHintDialogFragment.class.getName();
		Fragment prev = fragmentManager.findFragmentByTag(tag);
		if (prev != null) {
			ft.remove(prev);
		}
		StartCalendarHintDialogFragment dialog = new StartCalendarHintDialogFragment();
		Bundle bundle = new Bundle();

		// The bundle stays empty because this dialog reads no arguments.
		dialog.setArguments(bundle);
		dialog.show(ft, tag);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDialogStyle);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_start_calendar_hint, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		getDialog().setCanceledOnTouchOutside(false);

		// 屏幕底部
		Window window = getDialog().getWindow();
		// Gravity BOTTOM on the window attributes places the dialog at the bottom of the screen
		// instead of the center.
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.gravity = Gravity.BOTTOM;
		window.setAttributes(attributes);

		// The delay matches the 2000 ms fade so the dialog closes as the view finishes hiding.
		// dismissAllowingStateLoss still dismisses if the host state was already saved by then,
		// where plain dismiss would throw.
		succeedView.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissAllowingStateLoss();
			}
		}, 2000L);

		UiHelper.fadeOutAndHide(succeedView, 2000L);
	}
}
