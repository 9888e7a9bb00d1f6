/*
 * Base for bottom-sheet fragments. It puts a given view into a BottomSheetDialog that peeks at
 * half the screen height, expands the sheet in onStart, and grows or shrinks an app bar as the
 * sheet expands or collapses. Subclasses call initializeDialog, then initializeArgs,
 * initializeUser, initializeProgressDialog and initializeViews from onCreateDialog.
 * initializeDialog must come first because onStart uses the mBehavior it sets. The fields are
 * shared with subclasses: mUser, postId and publicId from the arguments, mainLayout, and
 * progressDialog.
 */
package com.obvelin.engage.fragments;

import android.app.ProgressDialog;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.Quavabex.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.obvelin.engage.models.User;
import com.obvelin.tv.utils.Utils;

public class BaseBottomSheetFragment extends BottomSheetDialogFragment {

    protected BottomSheetBehavior mBehavior;
    /**
     * publicId starts empty and postId starts null; both change only when initializeArgs sees
     * arguments.
     */
    protected String publicId = "", postId;

    protected LinearLayout mainLayout;
    protected User mUser = null;
    public static String SERVER_URL = "";
    protected AppBarLayout app_bar_layout;
    protected TextView toolbarTitle;
    public String title;
    protected ProgressDialog progressDialog;

    /**
     * Expanded gives the app bar the theme's action bar height, collapsed sets it to zero, and
     * hidden dismisses the fragment. A subclass may replace this field, but only before
     * initializeDialog registers it.
     */
    protected BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // handle expand
            if (BottomSheetBehavior.STATE_EXPANDED == newState) {
                if (app_bar_layout != null) {
                    showView(app_bar_layout, getActionBarSize());
                }
            }

            // handle collapsed
            if (BottomSheetBehavior.STATE_COLLAPSED == newState) {
                if (app_bar_layout != null) {
                    hideView(app_bar_layout);
                }
            }

            // handle dismiss
            if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };


    /**
     * Hides by setting the height to zero rather than changing visibility, so the view stays in
     * the layout.
     */
    protected void hideView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = 0;
        view.setLayoutParams(params);
    }

    protected void showView(View view, int nHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = nHeight;
        view.setLayoutParams(params);
    }

    /**
     * Reads the theme's actionBarSize attribute in pixels, or 0 when the theme does not define it.
     */
    protected int getActionBarSize() {
        final TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        return (int) styledAttributes.getDimension(0, 0);
    }


    protected void initializeArgs() {
        if (getArguments() != null) {
            //Retrieve the value
            postId = getArguments().getString("postid", "");
            publicId = getArguments().getString("publicid", "");
        }
    }

    protected void initializeProgressDialog(String msg) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(msg);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
    }

    /**
     * Loads the current user on first use and caches it; while getCurrentUser returns null, each
     * call tries again.
     */
    protected User initializeUser() {
        if (mUser == null) {
            mUser = User.getCurrentUser();
        }
        return mUser;
    }


    protected void initializeViews(View view) {
        app_bar_layout = view.findViewById(R.id.app_bar_layout);
        mainLayout = view.findViewById(R.id.main_layout);
        Point point = Utils.getDisplaySize(getContext());

        // Makes the main layout as tall as the display so the expanded sheet fills the screen.
        ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
        params.height = point.y;
        mainLayout.setLayoutParams(params);
        view.findViewById(R.id.close).setOnClickListener(v -> dismiss());
    }

    protected BottomSheetDialog initializeDialog(View view, Bundle savedInstanceState) {
        // get the dialog object
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Must come before the next step, because the view has a parent only after setContentView.
        dialog.setContentView(view);


        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        Point point = Utils.getDisplaySize(getContext());
        // For example, a 1920-pixel-tall display gives a peek height of 960.
        mBehavior.setPeekHeight(point.y / 2);

        mBehavior.setBottomSheetCallback(bottomSheetCallback);
        return dialog;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Opens the sheet fully at once instead of at the peek height.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }


}
