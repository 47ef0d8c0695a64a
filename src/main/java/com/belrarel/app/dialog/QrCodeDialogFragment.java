/*
 * Shows a frameless dialog that loads a QR code image from a URL passed in as a fragment argument.
 * showQrCodeDialog picks a fragment manager, removes any earlier copy under the class-name tag and
 * shows a new instance in that same transaction. onCreate copies the URL out of the arguments, and
 * onViewCreated blocks outside-touch cancel, wires the close button and starts the image load into
 * the qrcode view.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.Argument;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.belrarel.R;

public class QrCodeDialogFragment extends GyqDialogFragment {

	@ViewInject(R.id.qrcode)
	ImageView qrCodeView;

	@ViewInject(R.id.close)
	ImageView closeView;

	@Argument
	String qrCodeUrl;//地址

	/**
	 * 显示弹窗
	 */
	public static void showQrCodeDialog(RootActivity rootActivity, RootFragment rootFragment, String qrCodeUrl) {
		FragmentManager fragmentManager;
		// A non-null fragment supplies the fragment manager; otherwise rootActivity is used and
		// must then be non-null.
		if (rootFragment != null) {
			fragmentManager = rootFragment.getFragmentManager();
		} else {
			fragmentManager = rootActivity.getSupportFragmentManager();
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		String tag = QrCodeDialogFragment.class.getName();
		// Removing the earlier instance in the same transaction that shows the new one makes
		// repeated calls replace the dialog rather than stack copies.
		Fragment prev = fragmentManager.findFragmentByTag(tag);
		if (prev != null) {
			ft.remove(prev);
		}
		QrCodeDialogFragment dialog = new QrCodeDialogFragment();
		Bundle bundle = new Bundle();
		// This key must match the one onCreate reads back.
		bundle.putString("qrCodeUrl", qrCodeUrl);
		dialog.setArguments(bundle);
		dialog.show(ft, tag);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
		// The arguments are read only on first creation; after recreation this method does not
		// reread them.
		if (savedInstanceState == null) {
			qrCodeUrl = getArguments().getString("qrCodeUrl");
		}
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_qrcode, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getDialog().setCanceledOnTouchOutside(false);

		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// The URL stored in onCreate is loaded here with the default request options from
		// UiHelper.
		com.weiliu.library.glide4_7_1.GlideImageLoader.with(this).load(qrCodeUrl)
				.apply(UiHelper.defaultRequestOptions())
				.into(qrCodeView);

	}
}
