// Stand-in for libVLC (a native media engine that cannot run on the JVM): keeps the media and play
// state; play() fetches the media's URI and reports buffering or an error on the main looper.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.videolan.libvlc.util.DisplayManager;
import org.videolan.libvlc.util.VLCVideoLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class MediaPlayer {

    public enum ScaleType {
        SURFACE_FILL
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class Event {
        public static final int Buffering = 0x103;
        public static final int EncounteredError = 0x10a;

        public final int type;
        private final float buffering;

        Event(int type) {
            this(type, 0f);
        }

        Event(int type, float buffering) {
            this.type = type;
            this.buffering = buffering;
        }

        public float getBuffering() {
            return buffering;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final IVLCVout vout = new IVLCVout() {
        @Override
        public void detachViews() {
            if (surface != null && surface.getParent() != null) {
                ((ViewGroup) surface.getParent()).removeView(surface);
            }
            videoLayout = null;
        }
    };
    private Media media;
    private EventListener listener;
    private VLCVideoLayout videoLayout;
    // The video surface that attachViews puts into the layout, as libVLC does.
    private SurfaceView surface;
    private boolean playing;
    // Set once the current media has been opened, so play() after pause() only resumes.
    private boolean opened;
    // Counts setMedia/stop/release; events of an earlier open are dropped.
    private int generation;

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setMedia(Media media) {
        this.media = media;
        opened = false;
        generation++;
    }

    public Media getMedia() {
        return media;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void attachViews(VLCVideoLayout layout, DisplayManager displayManager, boolean subtitles, boolean textureView) {
        vout.detachViews();
        surface = new SurfaceView(layout.getContext());
        layout.addView(surface);
        videoLayout = layout;
    }

    public void setVideoScale(ScaleType type) {
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        if (media == null) {
            return;
        }
        playing = true;
        if (opened) {
            return;
        }
        opened = true;
        final int current = generation;
        final String uri = media.getUri().toString();
        new Thread(() -> {
            if (open(uri)) {
                mainHandler.post(() -> dispatch(current, new Event(Event.Buffering, 0f)));
                // The buffer fills a moment later, as a stream's would.
                mainHandler.postDelayed(() -> dispatch(current, new Event(Event.Buffering, 100f)), 300);
            } else {
                mainHandler.post(() -> dispatch(current, new Event(Event.EncounteredError)));
            }
        }).start();
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        opened = false;
        generation++;
    }

    public void release() {
        stop();
        media = null;
        listener = null;
        videoLayout = null;
    }

    private void dispatch(int current, Event event) {
        if (current != generation) {
            return;
        }
        if (event.type == Event.EncounteredError) {
            playing = false;
            opened = false;
        }
        if (listener != null) {
            listener.onEvent(event);
        }
    }

    // Reads the whole body; false on HTTP status >= 400 or an IOException.
    private static boolean open(String uri) {
        try {
            URLConnection connection = new URL(uri).openConnection();
            if (connection instanceof HttpURLConnection
                    && ((HttpURLConnection) connection).getResponseCode() >= 400) {
                return false;
            }
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                while (in.read(buffer) != -1) {
                    // drain
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
