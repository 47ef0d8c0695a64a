/*
 * Shows an invite-friends prompt whose go button shares the task-centre data and then closes the
 * dialog. showDialog parcels the TaskCentreData into the arguments, onCreate reads it back on
 * first creation, and onViewCreated fills the two hint texts and wires both buttons.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.data.TaskCentreData;
import com.weiliu.library.Argument;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.belrarel.R;

/**
 * 邀请好友分享弹窗
 */
public class InviteFriendDialogFragment extends GyqDialogFragment {

    @ViewInject(R.id.hint1)
    TextView hint1Text;

    @ViewInject(R.id.hint2)
    TextView hint2Text;

    @ViewInject(R.id.go)
    View goButton;

    @ViewInject(R.id.close)
    ImageView closeButton;

    /**
     * Set from the "data" argument in onCreate; the go button dereferences it and its ShareData.
     */
    @Argument
    TaskCentreData taskData;

    public static void showDialog(final RootActivity activity, final RootFragment fragment, final TaskCentreData data) {
        FragmentManager fm;
        if (fragment != null) {
            fm = fragment.getFragmentManager();
        } else {
            fm = activity.getSupportFragmentManager();
        }
        FragmentTransaction ft = fm.beginTransaction();
        // Tagging by class name lets a later call find the previous copy and remove it in the same
        // transaction, before show adds the new one and commits.
        String tag = InviteFriendDialogFragment.class.getName();
        Fragment prev = fm.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }

        InviteFriendDialogFragment dialog = new InviteFriendDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        dialog.setArguments(args);
        dialog.show(ft, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);

        // Only read on first creation; on re-creation taskData keeps whatever value it already
        // holds.
        if (savedInstanceState == null) {
            taskData = getArguments().getParcelable("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_invite_friend, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touches outside the dialog do not close it.
        getDialog().setCanceledOnTouchOutside(false);

        // The hint strings are parsed as HTML, so markup in the string resources is shown as
        // styled text.
        hint1Text.setText(Html.fromHtml(getString(R.string.invite_friend_dialog_hint1)));
        hint2Text.setText(Html.fromHtml(getString(R.string.invite_friend_dialog_hint2)));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host activity to be a RootActivity; sharing is started
                // before the dialog is dismissed.
                taskData.ShareData.share((RootActivity) getActivity());
                dismiss();
            }
        });
    }
}
