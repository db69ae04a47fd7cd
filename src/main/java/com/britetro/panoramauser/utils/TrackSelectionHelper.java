/*
 * Decides whether the current stream has tracks to choose from and builds the dialog that picks
 * them. isAvailable and the dialog both use firstRendererWithTracks. The dialog therefore opens on
 * the first video, audio or text renderer that has track groups, the one isAvailable found if the
 * tracks did not change in between. createDialog only stores the selector and dismiss listener;
 * ExoPlayer's TrackSelectionDialogBuilder builds the dialog when it is shown.
 */
package com.britetro.panoramauser.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;

/**
 * The track selection dialog of the live player: video, audio and text tracks of the current stream.
 */
public class TrackSelectionHelper {

    public static boolean isAvailable(DefaultTrackSelector trackSelector) {
        // False for a null selector, and also before the selector has mapped any tracks.
        return trackSelector != null && firstRendererWithTracks(trackSelector) != C.INDEX_UNSET;
    }

    public static DialogFragment createDialog(DefaultTrackSelector trackSelector,
                                              DialogInterface.OnDismissListener onDismissListener) {
        // Selector and listener are held only in fields, not in fragment arguments, so the caller
        // must set both before showing the dialog.
        TrackDialog dialog = new TrackDialog();
        dialog.trackSelector = trackSelector;
        dialog.onDismissListener = onDismissListener;
        return dialog;
    }

    private static int firstRendererWithTracks(DefaultTrackSelector trackSelector) {
        // This is null until the selector has made its first selection.
        MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        if (info != null) {
            for (int i = 0; i < info.getRendererCount(); i++) {
                int type = info.getRendererType(i);
                // Renderers of other types are skipped even when they have groups, and empty
                // renderers of these types are skipped too.
                if (info.getTrackGroups(i).length > 0
                        && (type == C.TRACK_TYPE_VIDEO || type == C.TRACK_TYPE_AUDIO || type == C.TRACK_TYPE_TEXT)) {
                    // For example, with renderers [video, no groups], [audio, 2 groups], [text, 1
                    // group], the loop returns 1.
                    return i;
                }
            }
        }
        // INDEX_UNSET, which isAvailable reads as no tracks.
        return C.INDEX_UNSET;
    }

    public static class TrackDialog extends DialogFragment {
        DefaultTrackSelector trackSelector;
        DialogInterface.OnDismissListener onDismissListener;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The renderer index is worked out again at build time, from the tracks current then.
            return new TrackSelectionDialogBuilder(requireContext(), "Tracks", trackSelector,
                    firstRendererWithTracks(trackSelector)).build();
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            // Passes the dismissal on to the caller after the fragment's own handling, so
            // createDialog must be given a non-null listener.
            onDismissListener.onDismiss(dialog);
        }
    }
}
