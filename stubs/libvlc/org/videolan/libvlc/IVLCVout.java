// Stand-in for libVLC (a native media engine that cannot run on the JVM): the video output.
package org.videolan.libvlc;

public interface IVLCVout {

    void detachViews();
}
