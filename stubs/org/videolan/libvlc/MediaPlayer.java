// Stand-in for libVLC's Android binding (org.videolan.libvlc.MediaPlayer), whose native renderer
// runs only on a device. It opens the media's location (http(s), file or content), reads it at
// the rate vlc.stand-in.bytes-per-second (default 262144) and reports from what it reads: Opening,
// Buffering, Playing, Vout (one output while views are attached), TimeChanged, EndReached at the
// end of the data, EncounteredError when it cannot be read. Media time is the bytes read at that
// rate; the length follows from the size the server gives. Events come on the main thread.
package org.videolan.libvlc;

import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import org.videolan.libvlc.util.VLCVideoLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class MediaPlayer {
    public interface EventListener {
        void onEvent(Event event);
    }

    public static class Event {
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;
        /**
         * Neither LengthChanged nor ESSelected is ever emitted by this stub, unlike libVLC.
         * getLength changes without an event once open has read the size.
         */
        public static final int LengthChanged = 0x111;
        public static final int Vout = 0x112;
        public static final int ESSelected = 0x116;

        public final int type;
        private final long arg;
        private final float floatArg;

        Event(int type, long arg, float floatArg) {
            this.type = type;
            this.arg = arg;
            this.floatArg = floatArg;
        }

        public int getVoutCount() {
            return (int) arg;
        }

        public long getTimeChanged() {
            return arg;
        }

        public float getBuffering() {
            return floatArg;
        }
    }

    private final LibVLC libVLC;
    private final Handler main = new Handler(Looper.getMainLooper());
    // The surface given through the vout counts as the attached views, like a VLCVideoLayout.
    private final IVLCVout vout = new IVLCVout() {
        // The size is ignored in this stub, unlike libVLC, which uses the window size to lay out
        // the video it renders.
        @Override
        public void setWindowSize(int width, int height) {
        }

        // The view is ignored in this stub, unlike libVLC, which draws the video into it; only
        // attachViews on this vout changes anything here.
        @Override
        public void setVideoView(SurfaceView view) {
        }

        @Override
        public void attachViews() {
            MediaPlayer.this.attachViews(null, null, false, false);
        }

        @Override
        public void detachViews() {
            MediaPlayer.this.detachViews();
        }
    };
    private EventListener listener;
    private Media media;
    private Thread reader;
    private boolean playing;
    private boolean paused;
    private boolean released;
    private boolean viewsAttached;
    private long timeMs;
    private long lengthMs = -1;
    private long seekMs = -1;
    private int volume = 100;
    private String aspect;
    private float scale;
    private long audioDelayUs;

    public MediaPlayer(LibVLC libVLC) {
        this.libVLC = libVLC;
    }

    public synchronized void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public synchronized void setMedia(Media media) {
        stop();
        if (media != null) media.retain();
        if (this.media != null) this.media.release();
        this.media = media;
        timeMs = 0;
        lengthMs = -1;
    }

    public synchronized Media getMedia() {
        if (media != null) media.retain();
        return media;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    /**
     * The layout, display manager and both flags are ignored in this stub. Unlike libVLC, nothing
     * is added to the layout. Attaching only sets viewsAttached, so that Vout events are sent
     * while playing.
     */
    public synchronized void attachViews(VLCVideoLayout layout, DisplayManager displayManager, boolean subtitles, boolean textureView) {
        viewsAttached = true;
        if (playing) emit(Event.Vout, 1);
    }

    public synchronized void detachViews() {
        if (viewsAttached && playing) emit(Event.Vout, 0);
        viewsAttached = false;
    }

    public synchronized void play() {
        if (released || media == null) return;
        if (paused) {
            paused = false;
            notifyAll();
            emit(Event.Playing, 0);
            return;
        }
        if (reader != null) return;
        Media m = media;
        reader = new Thread(() -> read(m), "vlc-stand-in");
        reader.setDaemon(true);
        reader.start();
    }

    public synchronized void pause() {
        if (playing && !paused) {
            paused = true;
            emit(Event.Paused, 0);
        }
    }

    public synchronized void stop() {
        Thread t = reader;
        reader = null;
        paused = false;
        if (t != null) {
            t.interrupt();
            notifyAll();
        }
        if (playing) {
            playing = false;
            emit(Event.Stopped, 0);
        }
    }

    public synchronized void release() {
        stop();
        if (media != null) media.release();
        media = null;
        listener = null;
        released = true;
    }

    public synchronized boolean isPlaying() {
        return playing && !paused;
    }

    public synchronized long getTime() {
        return timeMs;
    }

    public synchronized void setTime(long time) {
        seekMs = Math.max(0, time);
        notifyAll();
    }

    public synchronized long getLength() {
        return lengthMs;
    }

    /**
     * The stub plays no audio, so the volume is only stored and 0 is returned; in libVLC it
     * changes what is heard.
     */
    public synchronized int setVolume(int volume) {
        this.volume = volume;
        return 0;
    }

    /** Shifts the audio against the video by delay microseconds; the stand-in plays no audio and keeps the value. */
    public synchronized boolean setAudioDelay(long delay) {
        audioDelayUs = delay;
        return true;
    }

    /** Lays out the attached surfaces again: the output is reported once more while playing. */
    public synchronized void updateVideoSurfaces() {
        if (viewsAttached && playing) emit(Event.Vout, 1);
    }

    /** The video track being shown; the stand-in decodes nothing, so none. */
    public Media.VideoTrack getCurrentVideoTrack() {
        return null;
    }

    /**
     * The aspect ratio here, and the scale below, are only stored. Unlike libVLC, the stub renders
     * no picture, so neither has any visible effect.
     */
    public synchronized void setAspectRatio(String aspect) {
        this.aspect = aspect;
    }

    public synchronized void setScale(float scale) {
        this.scale = scale;
    }

    // Reads the media at the set rate on its own thread until its end, a stop or an error.
    private void read(Media m) {
        long rate = Long.getLong("vlc.stand-in.bytes-per-second", 262144L);
        emit(Event.Opening, 0);
        long offset = 0;
        boolean started = false;
        try {
            while (true) {
                boolean seeked = false;
                long position = offset;
                try (InputStream in = open(m, offset, rate)) {
                    if (!started) {
                        emit(Event.Buffering, 100f);
                        synchronized (this) {
                            playing = true;
                            emit(Event.Playing, 0);
                            if (viewsAttached) emit(Event.Vout, 1);
                        }
                        started = true;
                    }
                    byte[] buf = new byte[(int) Math.max(1024, rate / 10)];
                    long began = System.nanoTime();
                    long from = position;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        position += n;
                        synchronized (this) {
                            if (paused) {
                                while (paused && reader == Thread.currentThread()) wait();
                                began = System.nanoTime();
                                from = position;
                            }
                            if (reader != Thread.currentThread()) return;
                            if (seekMs >= 0) {
                                offset = seekMs * rate / 1000;
                                seekMs = -1;
                                timeMs = offset * 1000 / rate;
                                seeked = true;
                                break;
                            }
                            timeMs = position * 1000 / rate;
                        }
                        emit(Event.TimeChanged, position * 1000 / rate);
                        // Keep to the rate: the bytes read may not run ahead of the clock.
                        long sleepMs = ((position - from) * 1_000_000_000L / rate - (System.nanoTime() - began)) / 1_000_000L;
                        if (sleepMs > 0) Thread.sleep(sleepMs);
                    }
                }
                if (seeked) continue;
                synchronized (this) {
                    if (reader != Thread.currentThread()) return;
                    playing = false;
                    reader = null;
                }
                emit(Event.EndReached, 0);
                return;
            }
        } catch (InterruptedException e) {
            // Stopped.
        } catch (IOException e) {
            synchronized (this) {
                if (reader != Thread.currentThread()) return;
                playing = false;
                reader = null;
            }
            emit(Event.EncounteredError, 0);
        }
    }

    // Opens the media from offset; a server that ignores the range has the bytes before it skipped.
    private InputStream open(Media m, long offset, long rate) throws IOException {
        String scheme = m.uri.getScheme() == null ? "file" : m.uri.getScheme();
        InputStream in;
        long total = -1;
        if (scheme.equals("http") || scheme.equals("https")) {
            HttpURLConnection c = (HttpURLConnection) new URL(m.uri.toString()).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(30000);
            for (Map.Entry<String, String> h : m.headers().entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
            if (offset > 0) c.setRequestProperty("Range", "bytes=" + offset + "-");
            int status = c.getResponseCode();
            if (status >= 400) throw new IOException("HTTP " + status + " for " + m.uri);
            in = c.getInputStream();
            long size = c.getContentLengthLong();
            if (status == 206) {
                total = size < 0 ? -1 : offset + size;
            } else {
                total = size;
                skipFully(in, offset);
            }
        } else if (scheme.equals("content")) {
            in = m.libVLC.context.getContentResolver().openInputStream(m.uri);
            if (in == null) throw new IOException("Cannot open " + m.uri);
            skipFully(in, offset);
        } else {
            java.io.File file = new java.io.File(m.uri.getPath());
            total = file.length();
            in = new java.io.FileInputStream(file);
            skipFully(in, offset);
        }
        synchronized (this) {
            lengthMs = total < 0 ? -1 : total * 1000 / rate;
        }
        return in;
    }

    private static void skipFully(InputStream in, long n) throws IOException {
        while (n > 0) {
            long skipped = in.skip(n);
            if (skipped <= 0) {
                if (in.read() < 0) return;
                skipped = 1;
            }
            n -= skipped;
        }
    }

    // Events reach the listener that is set when they are delivered.
    private void emit(int type, long arg) {
        main.post(() -> {
            EventListener l;
            synchronized (this) {
                l = listener;
            }
            if (l != null) l.onEvent(new Event(type, arg, 0f));
        });
    }

    private void emit(int type, float buffering) {
        main.post(() -> {
            EventListener l;
            synchronized (this) {
                l = listener;
            }
            if (l != null) l.onEvent(new Event(type, 0, buffering));
        });
    }
}
