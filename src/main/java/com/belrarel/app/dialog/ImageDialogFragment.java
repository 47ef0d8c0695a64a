/*
 * Shows a downloaded image in a frameless dialog and routes to the data's OpenUrl when the image
 * is tapped. showDialog starts a download of ImageUrl on the caller's page loader. Once the
 * downloaded file exists, its path is written into the same data object, which showFragment
 * parcels into the new dialog's arguments. onCreate reads the arguments back, and onViewCreated
 * fills the views from the stored path, using a GIF drawable or a decoded bitmap.
 */
package com.belrarel.app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.data.ImageDialogData;
import com.belrarel.app.util.UiHelper;
import com.weiliu.library.Argument;
import com.weiliu.library.ErrorLogger;
import com.weiliu.library.RootActivity;
import com.weiliu.library.RootFragment;
import com.weiliu.library.ViewInject;
import com.weiliu.library.task.http.DownloadCallback;
import com.weiliu.library.task.http.DownloadTaskFactory;
import com.weiliu.library.task.PageLoader;
import com.weiliu.belrarel.R;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * ImageDialog
 */
public class ImageDialogFragment extends GyqDialogFragment {

    @ViewInject(R.id.image)
    GifImageView imageView;
    @ViewInject(R.id.close)
    ImageView closeButton;
    /**
     * Read from the "data" argument only on first creation; if it is still null when the view is
     * built, onViewCreated dismisses the dialog.
     */
    @Argument
    private ImageDialogData dialogData;

    /**
     * Nothing is shown when ImageUrl is null or empty, or when the callback reports a file that
     * does not exist. A non-null fragment is preferred over the activity for both the context and
     * the page loader, so activity must be non-null only when fragment is null.
     */
    public static void showDialog(final RootActivity activity, final RootFragment fragment, final ImageDialogData data) {
        Context context;
        if (fragment != null) {
            context = fragment.getContext();
        } else {
            context = activity;
        }
        PageLoader pageLoader;
        if (fragment != null) {
            pageLoader = fragment.getPageLoader();
        } else {
            pageLoader = activity.getPageLoader();
        }

        if (!TextUtils.isEmpty(data.ImageUrl)) {
            //load file & show
            ErrorLogger.log(data.ImageUrl);
            pageLoader.startTask(DownloadTaskFactory.create(context, data.ImageUrl, null, null, new DownloadCallback() {
                @Override
                public void onDownloaded(File file, String url) {
                    if (file.exists()) {
                        // FilePath must be set before showFragment, because the data is parceled
                        // into the arguments there and setupViews reads only this path.
                        data.FilePath = file.getAbsolutePath();
                        showFragment(activity, fragment, data);
                    }
                }
            }));
        }
    }

    private static void showFragment(final RootActivity activity, final RootFragment fragment, final ImageDialogData data) {
        FragmentManager fm;
        if (fragment != null) {
            fm = fragment.getFragmentManager();
        } else {
            fm = activity.getSupportFragmentManager();
        }
        // Any dialog already added under this class name is removed in the same transaction that
        // adds the new one, so repeated calls replace it rather than stacking copies.
        FragmentTransaction ft = fm.beginTransaction();
        String tag = ImageDialogFragment.class.getName();
        Fragment prev = fm.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }

        ImageDialogFragment dialog = new ImageDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        dialog.setArguments(args);
        // show adds the dialog under the tag and commits the transaction.
        dialog.show(ft, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);

        // On re-creation the arguments are not read again here, so dialogData keeps whatever value
        // it holds at this point.
        if (savedInstanceState == null) {
            dialogData = getArguments().getParcelable("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touches outside the dialog do not close it.
        getDialog().setCanceledOnTouchOutside(false);
        if (dialogData == null) {
            dismiss();
            return;
        }
        setupViews();
    }

    private void setupViews() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //show imageView
        if (UiHelper.isGifFile(new File(dialogData.FilePath))) {
            // A file reported as a GIF is shown through a GifDrawable so it can animate; if
            // opening it throws IOException, the trace is printed and the image view stays empty.
            try {
                GifDrawable gifDrawable = new GifDrawable(dialogData.FilePath);
                imageView.setImageDrawable(gifDrawable);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(dialogData.FilePath);
            // Marking the bitmap as xhdpi makes it scale like an xhdpi asset. Its on-screen size
            // then follows the device density and not its raw pixel count. A file that is no
            // image decodes to null and leaves the image view empty.
            if (bitmap != null) {
                bitmap.setDensity(DisplayMetrics.DENSITY_XHIGH);
            }
            imageView.setImageBitmap(bitmap);
        }

        // A tap on the image routes to OpenUrl through UrlRouter and then closes the dialog.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.route(getActivity(), dialogData.OpenUrl);
                dismiss();
            }
        });

        // A view keeps only one click listener, so this replaces the one set at the top of the
        // method; both just dismiss.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
