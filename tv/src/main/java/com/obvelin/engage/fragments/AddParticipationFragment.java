/*
 * Lets the user pick images and videos for a participation, checks each file against size and
 * extension limits from the app settings, uploads them, and then posts a JSON participation entry.
 * onCreateDialog builds the sheet, reads the image and video quotas from the arguments, wires two
 * grid lists whose adapters hold the chosen media, and draws the counters. Each pick goes from
 * showFileChooser to onActivityResult, which sends the file to the images or videos adapter by its
 * MIME type. Submit hands both adapter datasets to ParticipationAPI.uploadMedia with this fragment
 * as the IParticipation callback. submitParticipation then builds a ParticipationPost from the
 * media item strings, and finalizeFormSubmission sends it and turns the returned status code into
 * a dialog.
 */
package com.obvelin.engage.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Quavabex.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.obvelin.engage.adapters.ParticipationSelectionAdapter;
import com.obvelin.engage.api.EngageAPI;
import com.obvelin.engage.api.ParticipationAPI;
import com.obvelin.engage.interfaces.IParticipation;
import com.obvelin.engage.models.ParticipationMedia;
import com.obvelin.engage.models.ParticipationPost;
import com.obvelin.tv.interfaces.PostListener;
import com.obvelin.tv.models.settings.AppSettings;
import com.obvelin.tv.services.notification.FirebaseMessagingService;
import com.obvelin.tv.utils.FilePath;
import com.obvelin.tv.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AddParticipationFragment extends BaseBottomSheetFragment implements IParticipation {
    protected TextView imagesCount, videosCount;
    protected View imageSelectionLayout;
    protected AddParticipationFragment participation;

    protected ParticipationSelectionAdapter imagesAdapter, videosAdapter;
    protected EditText summary;
    /**
     * Quotas used when the arguments lack a key: one image and no videos. They size the adapters
     * and form the "n / quota" counter text.
     */
    protected int videoCount = 0, imageCount = 1;
    protected ImageView image, submitButton;
    protected View videoSelectionLayout, addImagesButton, addVideosButton;
    private static final int PICK_FILE_REQUEST = 1;
    /**
     * Absolute path that FilePath resolved for the latest pick; validateMedia reads the same path
     * through the media object.
     */
    protected String selectedFilePath;

    /**
     * From API 23 upward, asks for READ_EXTERNAL_STORAGE when it is not granted and closes the
     * sheet at once, so the user must reopen it after answering the system prompt. Below API 23
     * nothing happens.
     */
    public void requestReadStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check if we have read permission
            int READ_STORAGE_PERMISSION_REQUEST_CODE = 3;
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        READ_STORAGE_PERMISSION_REQUEST_CODE);
                dismiss();
            }
        }
    }

    @Override
    protected void initializeArgs() {
        // Both the quotas and the base-class ids are read only when arguments exist; otherwise
        // every field keeps its default.
        if (getArguments() != null) {
            //Retrieve the value
            imageCount = getArguments().getInt("image_count", imageCount);
            videoCount = getArguments().getInt("video_count", videoCount);

            // Lets the base class read postid and publicid from the same bundle.
            super.initializeArgs();
        }
    }

    @Override
    protected void initializeViews(View view) {

        super.initializeViews(view);
        // Looks the view up inside mainLayout, so super.initializeViews must run first to assign
        // it.
        image = mainLayout.findViewById(R.id.image);

        submitButton = view.findViewById(R.id.submit);

        summary = view.findViewById(R.id.summary);
        initializeImageSelection(view);
        initializeVideoSelection(view);

        // Videos are added before images, and that is the order uploadMedia receives.
        submitButton.setOnClickListener(v -> {
            List<ParticipationMedia> mediaFiles = new ArrayList<>();

            mediaFiles.addAll(videosAdapter.dataset);

            mediaFiles.addAll(imagesAdapter.dataset);

            ParticipationAPI.uploadMedia(mUser.getHeadAlt(), mediaFiles, this);
        });
    }

    private void initializeImageSelection(View view) {
        imageSelectionLayout = mainLayout.findViewById(R.id.image_selection_layout);
        // A quota of zero or less hides the section, but the adapter is still created with that
        // quota.
        if (imageCount < 1) {
            imageSelectionLayout.setVisibility(View.GONE);
        }
        addImagesButton = view.findViewById(R.id.add_image);
        imagesCount = view.findViewById(R.id.images_count);

        RecyclerView rv = view.findViewById(R.id.image_recycler);
        // The adapter's capacity is the image quota, and true marks it as the image list;
        // QueueFull on it controls both the picker and the submit state.
        imagesAdapter = new ParticipationSelectionAdapter(imageCount, this, true);
        rv.setAdapter(imagesAdapter);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 2));

        addImagesButton.setOnClickListener(v -> {
            // The picker opens only while the quota is not yet met; other taps are ignored.
            if (!imagesAdapter.QueueFull()) {
                showFileChooser("image/*");
            }
        });
    }


    /**
     * Both pickers use the same request code, so onActivityResult routes a result by the returned
     * MIME type, not by the button that was tapped.
     */
    protected void showFileChooser(String mediaType) {

        Intent intent = new Intent();
        //restricts the selectable files to the given media type
        intent.setType(mediaType);
        //allows to select data and return it
        intent.setAction(Intent.ACTION_GET_CONTENT);
        //starts new activity to select file and return data
        startActivityForResult(Intent.createChooser(intent, getActivity().getString(R.string.browse_media)), PICK_FILE_REQUEST);

    }

    private void initializeVideoSelection(View view) {
        videoSelectionLayout = mainLayout.findViewById(R.id.video_selection_layout);
        if (videoCount < 1) {
            videoSelectionLayout.setVisibility(View.GONE);
        }
        addVideosButton = view.findViewById(R.id.add_video);
        videosCount = view.findViewById(R.id.videos_count);

        RecyclerView rv = view.findViewById(R.id.video_recycler);
        videosAdapter = new ParticipationSelectionAdapter(videoCount, this, false);
        rv.setAdapter(videosAdapter);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 2));

        addVideosButton.setOnClickListener(v -> {
            if (!videosAdapter.QueueFull()) {
                showFileChooser("video/*");
            }

        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // load the design
        View view = View.inflate(getContext(), R.layout.fragment_add_participation, null);
        // The dialog must exist first because initializeDialog sets mBehavior, which onStart uses.
        // The arguments are read before the views because the views size the adapters from
        // imageCount and videoCount.
        BottomSheetDialog dialog = initializeDialog(view, savedInstanceState);
        initializeArgs();
        initializeUser();
        initializeProgressDialog(getActivity().getString(R.string.files_upload));
        initializeViews(view);
        // Draws both counters at their starting value, for example "0 / 1" for images and "0 / 0"
        // for videos with the defaults.
        updateMediaCount(false);
        updateMediaCount(true);
        // Passing false disables submit whatever the adapters hold.
        setSubmitParticipationVisible(false);

        return dialog;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        participation = this;
        //check whether file is selected and if the requestcode matches the return code of the intent
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_FILE_REQUEST) {
            if (data != null) {
                Uri selectedFileUri = data.getData();
                selectedFilePath = FilePath.getPath(getActivity(), selectedFileUri);

                if (selectedFileUri != null) {
                    ContentResolver cr = getActivity().getContentResolver();
                    // The MIME type from the ContentResolver decides which limits validateMedia
                    // applies and which adapter gets the file.
                    ParticipationMedia media = new ParticipationMedia(selectedFileUri, selectedFilePath, cr.getType(selectedFileUri));
                    // Any failed check, whether size, extension or missing settings, shows the
                    // file-too-big message.
                    if (validateMedia(media)) {
                        // A type that passes validation but contains neither "image" nor "video"
                        // is dropped without a message.
                        if (media.mediaType.contains("image")) {
                            imagesAdapter.addMedia(media);
                            updateMediaCount(true);
                        } else if (media.mediaType.contains("video")) {
                            videosAdapter.addMedia(media);
                            updateMediaCount(false);
                        }
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.err_file_too_big), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.err_file_chooser), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Accepts a file only when its size is strictly below the limit and its extension appears in
     * the configured extension string. For example, "clip.MP4" with VideoExtensions "mp4,mov"
     * gives "mp4", which is found. A file of exactly MaxVideoSize bytes is rejected.
     */
    public boolean validateMedia(ParticipationMedia media) {
        boolean extsAllowed = false;
        if (media != null && AppSettings.getInstance() != null && AppSettings.getInstance().EngageConfigs != null) {
            File file = new File(media.fullPath);
            // Any type without "image" in it gets the video limits.
            long fileSize = media.mediaType.contains("image") ? AppSettings.getInstance().EngageConfigs.MaxImageSize : AppSettings.getInstance().EngageConfigs.MaxVideoSize;
            String fileExts = media.mediaType.contains("image") ? AppSettings.getInstance().EngageConfigs.ImageExtensions : AppSettings.getInstance().EngageConfigs.VideoExtensions;
            // File.length returns 0 for a path that does not exist, so the size check alone passes
            // for such a path.
            boolean sizeAllowed = file.length() < fileSize;
            try {
                // Takes the text after the last dot, lower-cased, as the extension; with no dot,
                // lastIndexOf gives -1 and the whole path is used. Any exception here leaves
                // extsAllowed false.
                extsAllowed = fileExts.toLowerCase().contains(file.getAbsolutePath().substring(file.getAbsoluteFile().toString().lastIndexOf(".") + 1).toLowerCase());
            } catch (Exception e) {

            }
            return sizeAllowed && extsAllowed;
        }
        return false;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs after the base onStart has expanded the sheet, so a missing permission closes a
        // sheet that has already opened.
        requestReadStoragePermission();
    }

    @Override
    public void setSubmitParticipationVisible(boolean available) {
        // Enabled only when the caller passes true and both adapters report their queues full, so
        // every quota must be met.
        boolean isAvailable = available && imagesAdapter.QueueFull() && videosAdapter.QueueFull();
        submitButton.setEnabled(isAvailable);
        // Greys the icon out whenever it is disabled.
        Utils.setBlackAndWhite(submitButton, !isAvailable);
    }

    @Override
    public void submitParticipation(String[] mediaItems) {
        ParticipationPost entity = new ParticipationPost();
        // Falls back to channel 0 when the config is missing or its ChannelID is not positive.
        entity.ChannelId = AppSettings.getInstance().EngageConfigs != null && AppSettings.getInstance().EngageConfigs.ChannelID > 0 ? AppSettings.getInstance().EngageConfigs.ChannelID : 0;
        entity.MediaItems = mediaItems;
        entity.Title = mUser.DisplayName;
        entity.Summary = summary.getText().toString();
        entity.PostId = postId;
        // Counts calls to submitParticipation only; retries from the error dialog call
        // finalizeFormSubmission directly and do not add to it.
        retrySubmission++;
        finalizeFormSubmission(entity);
    }

    int retrySubmission = 0;

    public void finalizeFormSubmission(ParticipationPost entity) {
        // The entity is serialized with Gson and sent as a UTF-8 JSON body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(entity));
        EngageAPI.PostData(ParticipationAPI.getPostSubmissionURL(), body, mUser.getHeadAlt(), new PostListener() {
            // The listener compares the response string, ignoring case, with these codes; any
            // other value gets no reaction.
            String SUCCESS = "200",
                    MANDATORY_MISSING = "400",
                    UNAUTHORIZED = "401",
                    LIMIT_EXCEEDED = "403",
                    ERROR = "500";

            @Override
            public void onDataReady(String result) {
                if (result.equalsIgnoreCase(SUCCESS)) {
                    // On success it records publicId as participated, registers for notifications
                    // with a key built from the user, confirms, and closes the sheet.
                    ParticipationPost.saveParticipation(publicId);
                    if (mUser != null) {
                        FirebaseMessagingService.Register(mUser.generateNotificationKey());
                    }
                    Utils.ShowSheetDialog(getActivity(), R.string.success_save, R.string.fa_thumbs_up, false, null, 0, 0);
                    dismiss();
                } else if (result.equalsIgnoreCase(MANDATORY_MISSING)) {
                    Utils.ShowSheetDialog(getActivity(), R.string.text_missing, R.string.fa_text_width, false, null, 0, 0);
                } else if (result.equalsIgnoreCase(UNAUTHORIZED)) {
                    Utils.ShowSheetDialog(getActivity(), R.string.unauthorized_user, R.string.fa_ban, false, null, 0, 0);
                    dismiss();
                } else if (result.equalsIgnoreCase(LIMIT_EXCEEDED)) {
                    Utils.ShowSheetDialog(getActivity(), R.string.text_exceeded, R.string.fa_hand_paper_o, false, null, 0, 0);
                } else if (result.equalsIgnoreCase(ERROR)) {
                    // On 500 the retry button resends the same entity through a new listener, and
                    // this can repeat any number of times.
                    Utils.ShowSheetDialog(getActivity(), R.string.error, R.string.fa_warning, true, v -> {
                        finalizeFormSubmission(entity);
                    }, R.string.retry, R.string.fa_refresh);
                }
            }

            @Override
            public void setProgressVisibility(boolean isVisible) {
                setProgressbarVisibility(isVisible);
            }

            @Override
            public void onResultEmpty() {
                showMessage(getActivity().getString(R.string.err_failed_upload));
            }
        });
    }

    @Override
    public void setProgressbarVisibility(boolean isVisible) {
        if (isVisible) {
            // progressDialog exists only after initializeProgressDialog, which onCreateDialog
            // calls before any upload can start.
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showMessage(String msg) {
        Utils.ShowSheetDialog(getActivity(), msg, R.string.fa_warning, false, null, 0, 0);
    }

    @Override
    public void updateMediaCount(boolean isImage) {
        if (isImage) {
            // For example, two picked images with a quota of three show "2 / 3".
            imagesCount.setText(imagesAdapter.getItemCount() + " / " + imageCount);
        } else {
            videosCount.setText(videosAdapter.getItemCount() + " / " + videoCount);
        }
    }
}
