// Stand-in for libVLC's Android binding (org.videolan.libvlc.IVLCVout): the video output of a
// player: the view it draws into, attaching and detaching it, the size of the window.
package org.videolan.libvlc;

import android.view.SurfaceView;

public interface IVLCVout {
    void setWindowSize(int width, int height);

    void setVideoView(SurfaceView view);

    void attachViews();

    void detachViews();
}
