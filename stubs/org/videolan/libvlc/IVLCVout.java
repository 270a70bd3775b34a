// Stand-in for libVLC's Android binding (org.videolan.libvlc.IVLCVout): the video output of a
// player, the size of the window it draws into.
package org.videolan.libvlc;

public interface IVLCVout {
    void setWindowSize(int width, int height);
}
