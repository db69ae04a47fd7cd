/*
 * Checks whether a stream URI has already been fully downloaded through ExoPlayer's offline
 * support. The tracker wraps the download index in ExoPlayer's database and scans it on each
 * getDownloadRequest call. It holds no state besides that index.
 */
package com.britetro.panoramauser;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadRequest;

import java.io.IOException;

/**
 * Finds a completed download of a stream in ExoPlayer's download index, so that it plays from the
 * device instead of the network.
 */
public class DownloadTracker {
    /**
     * Used only for reading here; nothing in this class adds or removes downloads.
     */
    private final DefaultDownloadIndex downloadIndex;

    public DownloadTracker(Context context) {
        downloadIndex = new DefaultDownloadIndex(new ExoDatabaseProvider(context));
    }

    public DownloadRequest getDownloadRequest(Uri uri) {
        // Only completed downloads are listed, so a download still in progress or one that failed
        // never matches. try-with-resources closes the cursor on every path, including the early
        // return.
        try (DownloadCursor cursor = downloadIndex.getDownloads(Download.STATE_COMPLETED)) {
            while (cursor.moveToNext()) {
                DownloadRequest request = cursor.getDownload().request;
                // Exact URI equality decides; the first completed download with the same URI wins.
                if (request.uri.equals(uri)) {
                    return request;
                }
            }
        } catch (IOException ignored) {
        }
        // Reached both when nothing matches and when the index could not be read, so callers get
        // null in either case.
        return null;
    }
}
