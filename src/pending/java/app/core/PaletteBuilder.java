/*
 * Serves two unrelated jobs through one set of fields. Built from a TrieNode, advance walks the
 * trie one code point at a time and returns 1 on reset, 2 while a sequence is in progress, and 3
 * once a completed match is saved in swatches. Built from a Bitmap, generate downsamples the
 * bitmap, quantizes its pixels and picks the best-scoring swatch for each target. Each constructor
 * gives the fields different types, so advance works only on the trie form and generate only on
 * the bitmap form.
 */
package app.core;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class PaletteBuilder {
    /**
     * Root TrieNode or the Bitmap to analyse; reset returns the walk here.
     */
    public final Object source;
    /**
     * Trie mode: 1 at the root, 2 inside a sequence. Bitmap mode: the maximum colour count handed
     * to the quantizer, 16 by default.
     */
    public int state;
    /**
     * Trie mode: the node reached so far. Bitmap mode: an ArrayList of ColorPalette targets.
     */
    public Object current;
    /**
     * Trie mode: code points matched since the root. Bitmap mode: the longest-side limit for
     * downsampling, with -1 turning it off.
     */
    public int maxColors;
    /**
     * Trie mode: the previous input code point. Bitmap mode: the pixel-area limit for
     * downsampling.
     */
    public int maxSize;
    /**
     * Trie mode: the last completed match. Bitmap mode: an ArrayList of filters for the quantizer.
     */
    public Object swatches;

    public PaletteBuilder(TrieNode node) {
        this.state = 1;
        this.source = node;
        this.current = node;
    }

    public int advance(int input) {
        SparseArray children = ((TrieNode) this.current).children;
        TrieNode child = children == null ? null : (TrieNode) children.get(input);
        int result;
        if (this.state != 2) {
            if (child == null) {
                reset();
                result = 1;
            } else {
                this.state = 2;
                this.current = child;
                this.maxColors = 1;
                result = 2;
            }
        } else if (child != null) {
            this.current = child;
            this.maxColors++;
            result = 2;
        } else if (input == 65038) {
            // U+FE0E (text presentation selector) ends the current sequence
            reset();
            result = 1;
        } else if (input == 65039) {
            // U+FE0F (emoji presentation selector) keeps the current sequence going
            result = 2;
        } else {
            // There is no child and the input is not a selector, so decide whether the node
            // reached so far ends a valid sequence.
            TrieNode node = (TrieNode) this.current;
            if (node.value == null) {
                reset();
                result = 1;
            } else if (this.maxColors == 1) {
                if (isFinalState()) {
                    this.swatches = (TrieNode) this.current;
                    reset();
                    // The input that ended the match is not matched again from the root; the walk
                    // simply restarts empty.
                    result = 3;
                } else {
                    reset();
                    result = 1;
                }
            } else {
                this.swatches = node;
                reset();
                result = 3;
            }
        }
        // Stored after the checks above, so isFinalState sees the previous code point.
        this.maxSize = input;
        return result;
    }

    public TrackSelectionHolder generate() {
        Bitmap bitmap = (Bitmap) this.source;
        if (bitmap == null) {
            throw new AssertionError();
        } else {
            // An area limit above zero takes priority, and the side limit applies only when the
            // area limit is zero or less. Example: 400x300 = 120000 > 12544 gives a scale of
            // sqrt(12544/120000) ≈ 0.3233, which becomes 130x97 after rounding up.
            int resizeArea = this.maxSize;
            double scaleFactor = -1.0;
            if (resizeArea > 0) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int area = width * height;
                if (area > resizeArea) {
                    scaleFactor = Math.sqrt((double) resizeArea / area);
                }
            } else {
                int resizeMaxDimension = this.maxColors;
                if (resizeMaxDimension > 0) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    int maxDim = Math.max(width, height);
                    if (maxDim > resizeMaxDimension) {
                        scaleFactor = (double) resizeMaxDimension / maxDim;
                    }
                }
            }

            Bitmap resized;
            if (scaleFactor <= 0.0) {
                resized = bitmap;
            } else {
                int newWidth = (int) Math.ceil((double) bitmap.getWidth() * scaleFactor);
                int newHeight = (int) Math.ceil((double) bitmap.getHeight() * scaleFactor);
                resized = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
            }

            int width = resized.getWidth();
            int height = resized.getHeight();
            int[] pixels = new int[width * height];
            resized.getPixels(pixels, 0, width, 0, 0, width, height);

            ArrayList filtersList = (ArrayList) this.swatches;
            Target[] filters = filtersList.isEmpty() ? null : (Target[]) filtersList.toArray(new Target[filtersList.size()]);
            WatchCacheManager quantizer = new WatchCacheManager(pixels, this.state, filters);

            // Only the scaled copy is recycled; the caller's bitmap is left alone.
            if (resized != bitmap) {
                resized.recycle();
            }

            TrackSelectionHolder palette = new TrackSelectionHolder((ArrayList) quantizer.entries, (ArrayList) this.current);
            int count = ((ArrayList) this.current).size();

            for (int i = 0; i < count; ++i) {
                ColorPalette target = (ColorPalette) ((ArrayList) this.current).get(i);
                // Weights are normalized in place on the target's own array, so 3, 6, 1 become
                // 0.3, 0.6, 0.1. Arrays that already sum to 1 stay unchanged, and non-positive
                // weights are left as they are.
                float[] weights = target.hueStops;

                float sum = 0.0F;
                float[] copy = weights;
                int len = weights.length;

                for (int j = 0; j < len; ++j) {
                    float value = copy[j];
                    if (value > 0.0F) {
                        sum += value;
                    }
                }

                if (sum != 0.0F) {
                    len = copy.length;

                    for (int j = 0; j < len; ++j) {
                        float value = copy[j];
                        if (value > 0.0F) {
                            copy[j] = value / sum;
                        }
                    }
                }

                ColorCandidate maxSwatch = null;
                float maxScore = 0.0F;
                SwatchMap selectedSwatches = palette.builder;
                List swatches = palette.items;
                int swatchCount = swatches.size();

                for (int j = 0; j < swatchCount; ++j) {
                    ColorCandidate swatch = (ColorCandidate) swatches.get(j);
                    float[] hsl = swatch.getHsl();
                    float s = hsl[1];
                    int k;
                    // hsl[1] must lie within lightnessStops[0]..[2], and hsl[2] within
                    // saturationStops[0]..[2].
                    if (s >= target.lightnessStops[0] && s <= target.lightnessStops[2]) {
                        float l = hsl[2];
                        // Swatches already claimed by an earlier target are skipped, so targets
                        // earlier in the list get first pick.
                        if (l >= target.saturationStops[0] && l <= target.saturationStops[2] && !((SparseBooleanArray) palette.selected).get(swatch.key, false)) {
                            float[] hsl2 = swatch.getHsl();
                            // Population is scored relative to palette.best, or to 1 when there is
                            // none.
                            if (palette.best != null) {
                                k = palette.best.population;
                            } else {
                                k = 1;
                            }

                            float valueScore = 0.0F;
                            float saturationScore = 0.0F;
                            float populationScore = 0.0F;
                            // Each part is a weight times closeness to the stop's middle value.
                            // Weights 0.24, 0.52, 0.24 with hsl2[1] 0.8 against 1.0, hsl2[2] 0.5
                            // against 0.5, and a population of 50 out of 200 give 0.192 + 0.52 +
                            // 0.06 = 0.772.
                            float n = target.hueStops[0];
                            if (n > 0.0F) {
                                valueScore = n * (1.0F - Math.abs(hsl2[1] - target.lightnessStops[1]));
                            }

                            float r = target.hueStops[1];
                            if (r > 0.0F) {
                                saturationScore = r * (1.0F - Math.abs(hsl2[2] - target.saturationStops[1]));
                            }

                            float a = target.hueStops[2];
                            if (a > 0.0F) {
                                populationScore = a * ((float) swatch.population / (float) k);
                            }

                            float totalScore = valueScore + saturationScore + populationScore;
                            // The first candidate is taken whatever its score; later ones must
                            // beat it strictly, so ties keep the earlier swatch.
                            if (maxSwatch == null || totalScore > maxScore) {
                                maxSwatch = swatch;
                                maxScore = totalScore;
                            }
                        }
                    }
                }

                if (maxSwatch != null) {
                    ((SparseBooleanArray) palette.selected).append(maxSwatch.key, true);
                }

                // Stored even when null, so a target with no fitting swatch maps to null.
                selectedSwatches.put(target, maxSwatch);
            }

            ((SparseBooleanArray) palette.selected).clear();
            return palette;
        }
    }

    /**
     * Goes back to the root with depth 0; the last match in swatches and the previous input are
     * kept.
     */
    public void reset() {
        this.state = 1;
        this.current = (TrieNode) this.source;
        this.maxColors = 0;
    }

    /**
     * A match counts if its metadata gives a nonzero offset whose flag byte is nonzero, or
     * otherwise if the previous input was U+FE0F.
     */
    public boolean isFinalState() {
        ViewTagIterator buffer = ((TrieNode) this.current).value.getMetadata();
        int offset = buffer.readShortAt(6);
        if (offset != 0) {
            byte isFlag = ((ByteBuffer) buffer.source).get(offset + buffer.tagKey);
            if (isFlag != 0) {
                return true;
            }
        }
        return this.maxSize == 65039;
    }

    /**
     * Defaults are 16 colours, an area limit of 12544, the side limit off, one default filter, and
     * six targets in an order that decides which target claims swatches first. A recycled bitmap
     * is rejected.
     */
    public PaletteBuilder(Bitmap bitmap) {
        ArrayList targets = new ArrayList<>();
        this.current = targets;
        this.state = 16;
        this.maxSize = 12544;
        this.maxColors = -1;
        ArrayList filters = new ArrayList<>();
        this.swatches = filters;
        if (bitmap.isRecycled()) {
            throw new IllegalArgumentException("Bitmap is not valid");
        }
        filters.add(TrackSelectionHolder.DEFAULT_FILTER);
        this.source = bitmap;
        targets.add(ColorPalette.LIGHT_VIBRANT);
        targets.add(ColorPalette.VIBRANT);
        targets.add(ColorPalette.DARK_VIBRANT);
        targets.add(ColorPalette.LIGHT_MUTED);
        targets.add(ColorPalette.MUTED);
        targets.add(ColorPalette.DARK_MUTED);
    }
}
