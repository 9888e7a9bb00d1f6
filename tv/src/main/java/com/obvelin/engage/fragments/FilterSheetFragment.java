/*
 * Provides a base bottom sheet dialog fragment whose sheet opens fully expanded and resizes an
 * optional app bar as the sheet changes state. A subclass reads its arguments with initializeArgs,
 * sets up content with initializeViews and builds the dialog through initializeDialog.
 * initializeDialog must run before onStart, because onStart uses the behavior stored there. The
 * state callback shows the app bar at the theme's action bar height on expand, squeezes it to zero
 * height on collapse, and dismisses the fragment when the sheet is hidden.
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

public class FilterSheetFragment extends BottomSheetDialogFragment {

    public static String SERVER_URL = "";
    //////////////////////////////////////////////////
    //Public Vars                                   //
    //////////////////////////////////////////////////
    public String title;
    //////////////////////////////////////////////////
    //Private/ PROTECTED Vars                       //
    //////////////////////////////////////////////////
    protected String postId;
    protected String publicId = "";

    protected User mUser = null;
    protected AppBarLayout app_bar_layout;
    protected LinearLayout mainLayout;
    protected TextView toolbarTitle;
    protected BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View view, int newState) {
            if (BottomSheetBehavior.STATE_EXPANDED == newState) {
                if (app_bar_layout != null)
                    showView(app_bar_layout, getActionBarSize());
            }
            if (BottomSheetBehavior.STATE_COLLAPSED == newState) {
                if (app_bar_layout != null)
                    hideView(app_bar_layout);
            }

            if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View view, float slideOffset) {
        }
    };
    //Progess Dialog
    protected ProgressDialog progressDialog;
    protected BottomSheetBehavior mBehavior;

    protected void hideView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = 0;
        view.setLayoutParams(params);
    }

    protected void showView(View view, int size) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = size;
        view.setLayoutParams(params);
    }

    protected int getActionBarSize() {
        int[] actionBarSizeAttr = new int[] { android.R.attr.actionBarSize };
        int indexOfAttrActionBarSize = 0;
        // Resolves the actionBarSize attribute from the current theme; getDimension returns pixels
        // as a float, falling back to 0 when the theme lacks it, and the cast truncates, so 56.7
        // becomes 56.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(actionBarSizeAttr);
        return (int) a.getDimension(indexOfAttrActionBarSize, 0);
    }

    protected void initializeArgs() {
        if (getArguments() != null) {
            // Missing keys give empty strings, but without any arguments postId keeps null while
            // publicId keeps its empty default.
            postId = getArguments().getString("postid", "");
            publicId = getArguments().getString("publicid", "");
        }
    }

    protected void initializeProgressDialog(String message) {
        // Only configures the dialog; showing and dismissing it is left to the caller, and the
        // back key cannot cancel it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
    }

    protected User initializeUser() {
        // Caches the first non-null user; while nothing is cached yet, each call reads the cache
        // again.
        if (mUser == null) {
            mUser = User.getCurrentUser();
        }
        return mUser;
    }

    protected void initializeViews(View view) {
        app_bar_layout = view.findViewById(R.id.app_bar_layout);
        mainLayout = view.findViewById(R.id.main_layout);
        Point displaySize = Utils.getDisplaySize(getContext());
        ViewGroup.LayoutParams layoutParams = mainLayout
                .getLayoutParams();
        // Making the content as tall as the display lets the expanded sheet fill the screen, while
        // the peek height set in initializeDialog shows only half of it.
        layoutParams.height = displaySize.y;
        mainLayout.setLayoutParams(layoutParams);
        view.findViewById(R.id.close).setOnClickListener(v -> {

            dismiss();

        });
    }

    protected BottomSheetDialog initializeDialog(View view, Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setContentView(view);
        // The sheet container is the content view's parent, which only exists after
        // setContentView, so this order is required.
        mBehavior = BottomSheetBehavior.from(((View) view.getParent()));
        Point displaySize = Utils.getDisplaySize(getContext());
        // A display height of 1080 pixels gives a 540-pixel peek.
        mBehavior.setPeekHeight(displaySize.y / 2);
        mBehavior.setBottomSheetCallback(bottomSheetCallback);
        return dialog;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Forces the sheet fully open every time the fragment starts, instead of stopping at the
        // peek height.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }


}
