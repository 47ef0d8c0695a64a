/*
 * Shows a bottom-sheet grid of share targets for one ShareData and sends each tap to a share,
 * copy-link or save-image action. The static show method builds the fragment, passes the ShareData
 * in its arguments bundle and swaps out any copy of this dialog that is already showing.
 * onViewCreated reads that bundle back, fills the hint text and fills in a default item list when
 * none is given, then attaches the grid adapter. Each grid cell turns a ShowList id into a
 * ShareItemData and calls onShareItemClick, and a finished share closes the dialog.
 */
package com.belrarel.app.share;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.belrarel.app.GyqApplication;
import com.belrarel.app.GyqDialogFragment;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.weiliu.library.Argument;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.library.util.Utility;
import com.weiliu.belrarel.R;

import java.util.Arrays;

public class ShareListDialogFragment extends GyqDialogFragment {
    @ViewInject(R.id.list_close)
    private View closeButton;

    @ViewInject(R.id.gv_share)
    private GridView shareGrid;

    @ViewInject(R.id.dialog_hint)
    TextView dialogHint;

    /**
     * Filled from the "data" argument in onViewCreated; the adapter and every click handler read
     * it, so it must be set before the grid is bound.
     */
    @Argument
    private ShareData shareData;

    /**
     * 显示对话框，已显示的同名对话框会先被移除
     */
    public static void show(RootActivity activity, RootFragment fragment, ShareData shareData) {

        // A given fragment's manager is preferred, so the dialog belongs to that fragment's host;
        // with a null fragment the activity's support manager is used.
        FragmentManager manager;
        if (fragment != null) {
            manager = fragment.getFragmentManager();
        } else {
            manager = activity.getSupportFragmentManager();
        }
        FragmentTransaction transaction = manager.beginTransaction();
        String name = ShareListDialogFragment.class.getName();
        // The class name is both the lookup tag and the show tag, so removing the earlier instance
        // in the same transaction leaves at most one of these dialogs.
        Fragment preFragment = manager.findFragmentByTag(name);
        if (preFragment != null) {
            transaction.remove(preFragment);
        }
        ShareListDialogFragment listDialogFragment = new ShareListDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", shareData);
        listDialogFragment.setArguments(bundle);
        // The target may be null when only an activity is given.
        listDialogFragment.setTargetFragment(fragment, 0);
        listDialogFragment.show(transaction, name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style's theme from onCreate is handed to the BottomSheetDialog, so the frameless
        // theme is what the sheet uses.
        return new BottomSheetDialog(getContext(), getTheme());
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_list_dialog1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bundle is read only on a fresh creation; after a state restore shareData keeps
        // whatever the field already holds.
        if (savedInstanceState == null && getArguments() != null) {
            shareData = getArguments().getParcelable("data");
        }
        // With nothing to share there is nothing to show, so the dialog closes before any view is
        // bound.
        if (shareData == null) {
            dismiss();
            return;
        }
        // DialogTitle and the fallback string resource are both parsed as HTML, so markup in
        // either is rendered.
        if (TextUtils.isEmpty(shareData.DialogTitle)) {
            dialogHint.setText(Html.fromHtml(getString(R.string.share_hint)));
        } else {
            dialogHint.setText(Html.fromHtml(shareData.DialogTitle));
        }

        // 未指定时显示全部分享项
        if (shareData.ShowList == null || shareData.ShowList.size() == 0) {
            // This list is written back into shareData, so later reads of ShowList see the default
            // too.
            shareData.ShowList = Arrays.asList(1, 2, 3, 4, 5, 6, 7);
        }

        shareGrid.setAdapter(new ShareItemAdapter());
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareListDialogFragment.this.dismiss();
            }
        });
    }

    /**
     * The dialog stays open on start, error and cancel; only onResult closes it.
     */
    private void share(SHARE_MEDIA media) {
        shareData.share(getActivity(), getPageLoader(), media, true, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                dismiss();

            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onShareItemClick(ShareItemData shareItem) {
        switch (shareItem) {
            // The copy runs only when CopyLink is non-empty.
            case COPY_LINK: {
                if (!TextUtils.isEmpty(shareData.CopyLink)) {
                    Utility.copyToClipboard(shareData.CopyLink, GyqApplication.getInstance());
                }
            }
            break;
            // The null check guards only this branch; COPY_LINK reads shareData.CopyLink directly.
            case SAVE_IMG:
                if (shareData != null) {
                    shareData.save(getActivity(), getPageLoader());
                }
                break;
            // Any item other than copy-link or save-image is treated as a social platform and
            // shared through its ShareMedia.
            default:
                share(shareItem.ShareMedia);
                break;
        }

    }

    class ShareItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One grid cell per id in ShowList, which onViewCreated has made non-empty.
            return shareData.ShowList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
           TextView textView = (TextView) getLayoutInflater().inflate(R.layout.item_share_dialog, null);

            // An id that maps to no ShareItemData still takes up a cell, but as a bare view with
            // no text, icon or click handler.
            final ShareItemData shareItem = ShareItemData.getShareItemData((shareData.ShowList.get(position)));
            if (shareItem == null) {
                return textView;
            }
            textView.setText(shareItem.ShareTitle);

            Drawable drawable = getResources().getDrawable(shareItem.ShareRES);
            // setCompoundDrawables draws nothing without bounds, so the icon is sized to its
            // minimum width and height before it is placed above the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareItemClick(shareItem);
                }
            });


            return textView;
        }
    }

}
