// Stand-in for libVLC (a native media engine that cannot run on the JVM): holds nothing.
package org.videolan.libvlc.util;

import android.app.Activity;

public class DisplayManager {

    public DisplayManager(Activity activity, Object renderer, boolean textureView, boolean cloneMode, boolean benchmark) {
    }
}
