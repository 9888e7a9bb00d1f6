/*
 * Shows the comments on a Post in a bottom sheet and lets a logged-in user add one. onCreateDialog
 * replaces the base sheet callback with one that only dismisses when hidden, builds the dialog,
 * takes the post from the arguments, and, when an Engage channel is configured, loads a comments
 * page from the web into commentsRequestListener. The submit button checks the login, the channel
 * and that the text is not empty, then posts through EngageAPI with the comment carried in the URL
 * and an empty body. On success commentSubmitListener appends a local copy of the comment.
 * hasChannelSetup sets channelId as a side effect, and both the load and the submit use it.
 */
package com.obvelin.engage.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Quavabex.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.reflect.TypeToken;
import com.obvelin.engage.activities.LoginActivity;
import com.obvelin.engage.adapters.CommentsAdapter;
import com.obvelin.engage.api.EngageAPI;
import com.obvelin.engage.models.Comment;
import com.obvelin.engage.models.CommentResult;
import com.obvelin.engage.models.User;
import com.obvelin.tv.MyApp;
import com.obvelin.tv.enums.LoadMode;
import com.obvelin.tv.helpers.ApiHelper;
import com.obvelin.tv.interfaces.PostListener;
import com.obvelin.tv.interfaces.RequestListener;
import com.obvelin.tv.models.post.Post;
import com.obvelin.tv.models.settings.AppSettings;
import com.obvelin.tv.models.settings.EngageConfigs;
import com.obvelin.tv.utils.Utils;

import java.util.List;

import okhttp3.RequestBody;

public class CommentsFragment extends BaseBottomSheetFragment {
    protected EditText commentText;
    protected View submitComment;
    protected Post post;
    protected View progress;
    protected CommentsAdapter commentsAdapter;
    protected String channelId;
    protected RecyclerView commentsRecycler;


    protected BottomSheetDialog dialog;
    /**
     * The page to request, starting at 1; it grows after each result that did not come from the
     * cache.
     */
    protected int commentsPage = 1;
    RequestListener commentsRequestListener = new RequestListener<CommentResult>() {


        @Override
        public void getData(String message) {

        }

        @Override
        public void onDataReady(CommentResult result) {
        }

        // Replaces the adapter contents with the comments of the first result. When there are
        // none, the empty-state view is shown.
        @Override
        public void onDataReady(List<CommentResult> results, boolean isCache) {
            boolean exists = false;
            if (Utils.exists(results)) {
                if (results.get(0).result != null && Utils.exists(results.get(0).result.Comments)) {
                    commentsAdapter.comments.clear();
                    // Cached results do not move the page on, so the next web load asks for the
                    // same page.
                    if (!isCache) {
                        commentsPage++;
                    }
                    commentsAdapter.comments.addAll(results.get(0).result.Comments);
                    exists = Utils.exists(commentsAdapter.comments) && commentsAdapter.comments.size() > 0;
                    commentsAdapter.notifyDataSetChanged();
                }
            }
            if (!exists) {
                mainLayout.findViewById(R.id.no_comments).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onNoNewData() {
        }

        @Override
        public void setProgressVisibility(int isVisible) {
            // The value is already a View visibility constant and is passed straight through.
            progress.setVisibility(isVisible);
        }


        @Override
        public void onResultEmpty() {
            Utils.ShowSheetDialog(MyApp.ACTIVITY, R.string.no_comments, R.string.fa_circle_o, false, null, R.string.fa_circle, R.string.fa_circle);
        }
    };


    PostListener commentSubmitListener = new PostListener() {
        @Override
        public void onDataReady(String result) {
            // Success is judged by the response containing "true" anywhere.
            if (result.contains("true")) {
                submitComment.setEnabled(true);
                commentText.setEnabled(true);
                mainLayout.findViewById(R.id.no_comments).setVisibility(View.GONE);
                Comment comment = new Comment();
                comment.ChannelId = channelId;
                // The comment text is read here, before it is cleared below; clearing it first
                // would append an empty comment.
                comment.Content = commentText.getText().toString();
                comment.UserPhotoURL = mUser.PhotoURL;
                comment.Fullname = mUser.DisplayName;
                // The server's date is not known yet, so a "recently" label stands in its place.
                comment.CreationDate = getResources().getString(R.string.recently);
                commentsAdapter.comments.add(comment);
                commentsAdapter.notifyDataSetChanged();
                commentText.setText("");
            }
        }

        @Override
        public void setProgressVisibility(boolean isVisible) {
            // Locks the input while a post is in progress, and unlocks it when progress ends.
            submitComment.setEnabled(!isVisible);
            commentText.setEnabled(!isVisible);
            progress.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onResultEmpty() {
            progress.setVisibility(View.GONE);
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // load the design
        View view = View.inflate(getContext(), R.layout.fragment_comments, null);
        // Must be replaced before initializeDialog, which registers whatever bottomSheetCallback
        // holds at that moment.
        bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                // handle dismiss
                if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        };

        BottomSheetDialog dialog = initializeDialog(view, savedInstanceState);
        // This override does not call the base version, so postId and publicId keep their defaults
        // here.
        initializeArgs();
        initializeUser();
        initializeProgressDialog(getActivity().getString(R.string.subitting_comment));
        // This override does not call the base version, so there is no full-height layout, no
        // close-button handler, and app_bar_layout stays null.
        initializeViews(view);

        setupOnClickListeners();
        // Also sets channelId. The first load requests page 1 from the web only, under the cache
        // key "kmnt" plus the post guid.
        if (hasChannelSetup()) {
            ApiHelper.LoadData(EngageAPI.getComments(post.guid, channelId, commentsPage), "kmnt" + post.guid, commentsRequestListener, LoadMode.ONLY_WEB,
                    new TypeToken<CommentResult>() {
                    }.getType());
        }
        return dialog;

    }

    @Override
    protected void initializeArgs() {
        if (getArguments() != null) {
            //Retrieve the value
            post = (Post) getArguments().getSerializable("post");
        }
    }

    @Override
    public void initializeViews(View view) {
        mainLayout = view.findViewById(R.id.main_layout);
        progress = view.findViewById(R.id.progress_bar);
        commentText = view.findViewById(R.id.comment_text);
        submitComment = view.findViewById(R.id.submit_comment);
        commentsRecycler = view.findViewById(R.id.comments_recycler);
        commentsRecycler.setNestedScrollingEnabled(true);
        commentsAdapter = new CommentsAdapter();

        commentsRecycler.setAdapter(commentsAdapter);
        commentsRecycler.setLayoutManager(
                new LinearLayoutManager(
                        getContext(),
                        LinearLayoutManager.VERTICAL,
                        false));

    }

    protected void setupOnClickListeners() {
        submitComment.setOnClickListener(v -> {
            if (onClickValidator()) {
                submitComment.setEnabled(false);
                commentText.setEnabled(false);
                EngageAPI.PostData(
                        EngageAPI.makeComment(commentText.getText().toString(), post.guid, channelId, post.Title, post.Shortlink.replace("http://", "").replace("https://", ""), post.getThumbnail().replace("http://", "").replace("https://", "")), RequestBody.create(null, new byte[0]), mUser.getPostHead(), commentSubmitListener);
            }
        });
    }


    /**
     * Sets channelId to the configured ChannelID as text when it is positive, for example 42 gives
     * "42", and otherwise to null. It returns true only when both channelId and the API URL are
     * present.
     */
    public boolean hasChannelSetup() {
        channelId = AppSettings.getInstance().EngageConfigs != null && AppSettings.getInstance().EngageConfigs.ChannelID > 0 ? AppSettings.getInstance().EngageConfigs.ChannelID + "" : null;
        String url = channelId != null ? AppSettings.getInstance().EngageConfigs.APIURL : null;
        return Utils.exists(channelId) && Utils.exists(url);
    }

    /**
     * A missing user shows a login prompt and returns false, and the channel is checked only for a
     * logged-in user. Empty text returns false with no message.
     */
    public boolean onClickValidator() {
        boolean isUserLoggedIn = initializeUser() != null;
        boolean isChannelConfigurated = true;

        if (!isUserLoggedIn) {
            dialog = Utils.ShowSheetDialog(MyApp.ACTIVITY, R.string.user_not_logged_in, R.string.fa_user_circle, true, v ->
                    startActivity(new Intent(getActivity(), LoginActivity.class)), R.string.login, R.string.fa_sign_in);
        }

        if (isUserLoggedIn) {
            isChannelConfigurated = hasChannelSetup();
        }

        return isUserLoggedIn && isChannelConfigurated && Utils.exists(commentText.getText().toString());
    }


}
