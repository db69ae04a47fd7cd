// Stand-in for libVLC (a native media engine that cannot run on the JVM): holds nothing.
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {

    public LibVLC(Context context, List<String> options) {
    }

    public void release() {
    }
}
