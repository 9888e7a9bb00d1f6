/*
 * The dialog is built from two lists with matching indexes: row 0 is Auto with a null override,
 * and each later row is one track that the renderer can play. The row that starts checked comes
 * from the selector's current override. A choice writes a new set of parameters back into the
 * selector.
 */
package com.obvelin.tv.widgets.exoplayer;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.ui.DefaultTrackNameProvider;

import java.util.ArrayList;
import java.util.List;

/** The quality dialog: "Auto" (adaptive) or one of the renderer's playable tracks. */
public class TrackSelectionHelper {

    private final DefaultTrackSelector selector;

    public TrackSelectionHelper(DefaultTrackSelector selector, ExoTrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.selector = selector;
    }

    public void showSelectionDialog(Activity activity, CharSequence title, MappedTrackInfo trackInfo, int rendererIndex) {
        TrackGroupArray groups = trackInfo.getTrackGroups(rendererIndex);
        DefaultTrackNameProvider names = new DefaultTrackNameProvider(activity.getResources());
        List<String> labels = new ArrayList<>();
        List<DefaultTrackSelector.SelectionOverride> overrides = new ArrayList<>();
        labels.add(activity.getString(com.google.android.exoplayer2.ui.R.string.exo_track_selection_auto));
        // The null at index 0 stands for Auto, so the dialog's which index equals the list index.
        overrides.add(null);
        for (int group = 0; group < groups.length; group++)
            for (int track = 0; track < groups.get(group).length; track++)
                if (trackInfo.getTrackSupport(rendererIndex, group, track) == C.FORMAT_HANDLED) {
                    labels.add(names.getTrackName(groups.get(group).getFormat(track)));
                    overrides.add(new DefaultTrackSelector.SelectionOverride(group, track));
                }
        // With no override, getSelectionOverride gives null and indexOf(null) finds Auto at 0; an
        // override that matches no row gives -1, which Math.max turns into 0.
        int checked = Math.max(0, overrides.indexOf(selector.getParameters().getSelectionOverride(rendererIndex, groups)));
        new AlertDialog.Builder(activity).setTitle(title)
                .setSingleChoiceItems(labels.toArray(new String[0]), checked, (dialog, which) -> {
                    DefaultTrackSelector.Parameters.Builder parameters = selector.buildUponParameters();
                    // Clearing the renderer's overrides lets the selector choose adaptively again.
                    if (overrides.get(which) == null) parameters.clearSelectionOverrides(rendererIndex);
                    else parameters.setSelectionOverride(rendererIndex, groups, overrides.get(which));
                    // setParameters applies the new choice to the selector right away.
                    selector.setParameters(parameters);
                    dialog.dismiss();
                }).show();
    }
}
