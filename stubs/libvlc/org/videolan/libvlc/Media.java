// Stand-in for libVLC (a native media engine that cannot run on the JVM): a media is its URI.
package org.videolan.libvlc;

import android.net.Uri;

public class Media {

    private final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
