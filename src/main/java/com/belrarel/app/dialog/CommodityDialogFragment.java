/*
 * Shows a promotion card built from a CommodityDialogData. show() parcels the data into the
 * arguments under "data", and onCreate reads it back on first creation. onViewCreated fills the
 * theme, title, second title, button label and image from it. The go button routes the button URL
 * through UrlRouter and then closes; close only dismisses, and touches outside are ignored.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.data.CommodityDialogData;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.Argument;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.library.glide4_7_1.GlideImageLoader;
import com.weiliu.belrarel.R;

/**
 * Goods or activity promotion (router openDialog?dialog=goodsOrAct): image, theme, title and second
 * title; the button routes BtnUrl and closes.
 */
public class CommodityDialogFragment extends GyqDialogFragment {

    /**
     * Set in onCreate from the arguments. Every view and the go button's click read it without a
     * check, so it must be non-null by the time the view is created.
     */
    @Argument
    CommodityDialogData data;

    @ViewInject(R.id.close)
    ImageView closeButton;
    @ViewInject(R.id.theme)
    TextView themeView;
    @ViewInject(R.id.image)
    ImageView imageView;
    @ViewInject(R.id.title)
    TextView titleView;
    @ViewInject(R.id.second_title)
    TextView secondTitleView;
    @ViewInject(R.id.go)
    Button goButton;

    /**
     * Uses the fragment's manager when fragment is non-null, else the activity's. Any dialog
     * already tagged with this class name is removed in the same transaction, so a second show
     * replaces the first instead of stacking on it.
     */
    public static void show(RootActivity activity, RootFragment fragment, CommodityDialogData data) {
        FragmentManager manager = fragment != null ? fragment.getFragmentManager() : activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        String tag = CommodityDialogFragment.class.getName();
        Fragment old = manager.findFragmentByTag(tag);
        if (old != null) {
            transaction.remove(old);
        }
        CommodityDialogFragment dialog = new CommodityDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        dialog.setArguments(bundle);
        dialog.show(transaction, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        // On a restore this read is skipped, so data keeps whatever value it already has at this
        // point.
        if (savedInstanceState == null) {
            data = getArguments().getParcelable("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_commodity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        // A null text shows as empty in a TextView.
        themeView.setText(data.Theme);
        titleView.setText(data.Title);
        secondTitleView.setText(data.SecondTitle);
        goButton.setText(data.BtnName);
        // Glide shows placeholder_square until Image loads; it applies on top of UiHelper's
        // default request options.
        GlideImageLoader.with(getActivity()).load(data.Image)
                .apply(UiHelper.defaultRequestOptions().placeholder(R.drawable.placeholder_square)).into(imageView);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing uses the activity before dismiss() removes this fragment.
                UrlRouter.route(getActivity(), data.BtnUrl);
                dismiss();
            }
        });
    }
}
