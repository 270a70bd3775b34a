/*
 * Works out a pixel size for one dimension of a view target from its layout parameter, measured
 * size and padding. The largest screen dimension is cached in a static field shared by all
 * instances.
 */
package app.core;

import com.bumptech.glide.util.Preconditions;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.util.ArrayList;

public final class TargetSizeCalculator {
    public static Integer maxDisplayDimension;
    public final ArrayList callbacks = new ArrayList();
    public final View view;
    public ViewTreeObserver.OnPreDrawListener request;

    public TargetSizeCalculator(View view) {
        this.view = view;
    }

    /**
     * Tries the layout parameter minus padding, then the view size minus padding, and takes the
     * first positive result. Example: param 300 with padding 20 gives 280; param -2 with view 0
     * and padding 20 gives -22 and then -20, so the screen fallback applies. Returns 0 when no
     * case fits.
     */
    public final int getTargetSize(int viewSize, int paramSize, int paddingSize) {
        int adjustedParamSize = paramSize - paddingSize;
        if (adjustedParamSize > 0) {
            return adjustedParamSize;
        }
        int adjustedViewSize = viewSize - paddingSize;
        if (adjustedViewSize > 0) {
            return adjustedViewSize;
        }
        // WRAP_CONTENT without a pending layout falls back to the largest screen dimension.
        if (!this.view.isLayoutRequested() && paramSize == -2) {
            Log.isLoggable("CustomViewTarget", 4);
            Context context = this.view.getContext();
            // Computed once, on first use, from the default display; later calls reuse it even if
            // the display changes.
            if (maxDisplayDimension == null) {
                WindowManager windowManager = (WindowManager) context.getSystemService("window");
                Preconditions.checkNotNull(windowManager, "Argument must not be null");
                Display defaultDisplay = windowManager.getDefaultDisplay();
                Point point = new Point();
                defaultDisplay.getSize(point);
                maxDisplayDimension = Math.max(point.x, point.y);
            }
            return maxDisplayDimension.intValue();
        }
        return 0;
    }
}
