// Stand-in for libVLC (a native media engine that cannot run on the JVM): an empty video frame.
package org.videolan.libvlc.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VLCVideoLayout extends FrameLayout {

    public VLCVideoLayout(Context context) {
        super(context);
    }

    public VLCVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
