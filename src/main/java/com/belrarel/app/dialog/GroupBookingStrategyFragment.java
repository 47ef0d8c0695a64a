/*
 * Shows a frameless dialog listing group-booking strategy entries, each as a title and a text.
 * show passes the list in the arguments bundle, onCreate reads it back on a first creation, and
 * onViewCreated fills one inflated row per entry inside ContentLayout. Both the close button and
 * the go button only dismiss the dialog.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.data.GroupBookingStrategyData;
import com.weiliu.library.Argument;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.library.util.CollectionUtils;
import com.weiliu.library.util.ListViewUtils;
import com.weiliu.belrarel.R;

import java.util.ArrayList;

public class GroupBookingStrategyFragment extends GyqDialogFragment {
    /**
     * Entries from the "data" arguments key; row i of contentLayout shows entry i.
     */
    @Argument
    ArrayList<GroupBookingStrategyData> strategyList;
    @ViewInject(R.id.close)
    ImageView closeButton;
    @ViewInject(R.id.go)
    View goButton;
    @ViewInject(R.id.ContentLayout)
    ViewGroup contentLayout;

    /**
     * Picks the fragment's manager when one is given, otherwise the activity's. Any earlier dialog
     * under the class-name tag is removed in the same transaction before the new one is shown.
     */
    public static void show(RootActivity activity, RootFragment fragment,
                            ArrayList<GroupBookingStrategyData> data) {
        android.support.v4.app.FragmentManager fragmentManager;
        if (fragment != null) {
            fragmentManager = fragment.getFragmentManager();
        } else {
            fragmentManager = activity.getSupportFragmentManager();
        }
        android.support.v4.app.FragmentTransaction transaction =
                fragmentManager.beginTransaction();
        final String tag = GroupBookingStrategyFragment.class.getName();
        Fragment prev = fragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            transaction.remove(prev);
        }

        GroupBookingStrategyFragment dialogFragment = new GroupBookingStrategyFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", data);
        dialogFragment.setArguments(bundle);

        dialogFragment.show(transaction, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        // Read only on a first creation and only when arguments exist.
        if (savedInstanceState == null && getArguments() != null) {
            strategyList = getArguments().getParcelableArrayList("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_group_booking_strategy, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taps outside the dialog do not close it; the two buttons below do.
        getDialog().setCanceledOnTouchOutside(false);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Sizes the container's rows from the list, inflating dialog_group_booking_strategy_item
        // rows as needed. The loop below indexes strategyList by child position, so it depends on
        // the child count not exceeding the list size.
        ListViewUtils.ensureChildCount(contentLayout,
                CollectionUtils.size(strategyList),
                R.layout.dialog_group_booking_strategy_item);
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) contentLayout.getChildAt(i);
            TextView titleText = item.findViewById(R.id.title);
            TextView text = item.findViewById(R.id.text);
            // Each row is read for the title and text views of the item layout, which receive the
            // entry's Title and Text.
            GroupBookingStrategyData data = strategyList.get(i);
            titleText.setText(data.Title);
            text.setText(data.Text);
        }
    }
}
