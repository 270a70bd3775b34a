package app.core;

import androidx.palette.graphics.Palette;

/**
 * Receives a generated palette, or null when generation failed.
 */
public interface ResultListener {
    void onResult(Palette result);
}
